package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements a wrapper object for field rules. Supports housekeeping of rules.
 */
public class FieldList implements Iterable<FieldSpec>
{
    /**
     * Rules are kept in insertion order, and duplicates are allowed.
     */
    private List<FieldSpec> rules = new ArrayList<FieldSpec>();

    /**
     * Default constructor
     */
    public FieldList()
    {
    }

    /**
     * Constructor (Copy)
     *
     * @param src Source object.
     */
    public FieldList(FieldList src)
    {
        // A null source gives an empty list. Each rule is copied, so edits to rules here do not
        // reach the source.
        if (src == null) return;
        for (Object obj : src)
        {
            FieldSpec rule = (FieldSpec)obj;
            addRule(new FieldSpec(rule));
        }
    }

    /**
     * Constructor (Copy)
     *
     * @param list Source rule list
     */
    public FieldList(List list)
    {
        // A null list gives an empty list. Every element must be a FieldSpec or the cast throws.
        if (list == null) return;
        for (Object obj : list)
        {
            FieldSpec rule = (FieldSpec)obj;
            addRule(new FieldSpec(rule));
        }
    }

    /**
     * @return The underlying list object that is used
     * to store the rules in this wrapper.
     */
    public List toList()
    {
        // Returns the live list, so changes made through it go straight into this wrapper.
        return rules;
    }

    /**
     * Retrieves the rule at the specified index
     *
     * @param index Index of rule to get
     * @return Rule object which resides at the specified index
     */
    public FieldSpec get(int index)
    {
        return rules.get(index);
    }

    /**
     * Removes the rule at the specified index
     *
     * @param index Index of rule to remove
     */
    public void remove(int index)
    {
        rules.remove(index);
    }

    /**
     * Adds the given rule object to this wrapper.
     *
     * @param rule Rule to add.
     */
    public void addRule(FieldSpec rule)
    {
        rules.add(rule);
    }

    /**
     * @return True if list is empty
     */
    public boolean isEmpty()
    {
        return rules.isEmpty();
    }

    /**
     * @return Number of rules in this list.
     */
    public int size()
    {
        return rules.size();
    }

    /**
     * Clears out the underlying list.
     */
    public void clear()
    {
        rules.clear();
    }

    /**
     * Removes the first entry that is the given object reference
     * (compared by reference, not by value).
     *
     * @param ref Object reference
     */
    public void removeRuleRef(Object ref)
    {
        for (int i = 0; i < rules.size(); i++)
        {
            // Compared by reference, so an equal but distinct FieldSpec is not removed.
            if (rules.get(i) == ref)
            {
                rules.remove(i);
                break;
            }
        }
    }

    /**
     * Checks whether the fully-qualified path of the given field is
     * matched by these rules.
     *
     * @param namespace Namespace to check
     * @return true if specified fields contains exact field path, or if any entry
     * using ANY_OCCURRENCE matches a fully-qualified path in the given Field structure.
     */
    public boolean containsNamespace(Field2 namespace)
    {
        if (namespace == null)
            return false;
        // Only the full path is matched. A null field counts as not contained.
        return this.contains(namespace.getFullPath());
    }

    /**
     * Scans through main list of rules, and determines whether the
     * given path should be included.
     *
     * @param fullyQualifiedPath Field path, fully qualified (e.g. "field1.field2.field3" ....)
     * @return true if specified fields contains exact field path, or if any entry
     * using ANY_OCCURRENCE matches the given fully-qualified path
     */
    public boolean contains(String fullyQualifiedPath)
    {
        // An ANY_OCCURRENCE hit returns at once. Every other match type, N_A included, needs the
        // whole path to equal fieldName.
        boolean found = false;

        for (FieldSpec rule : rules)
        {
            if (rule.matchType == PathMatchType.ANY_OCCURRENCE)
            {
                // In this case, we need to loop through any occurrence of the
                // set of fields that match the fullyQualifiedPath.
                int fromIndex = -1;
                // The search resumes one past each rejected hit. For example, rule "b" on "a.bc.b"
                // rejects index 2 because 'c' follows, then accepts index 5 at the end of the
                // path.
                for (; ; )
                {
                    // Find the next occurrence.
                    fromIndex = fullyQualifiedPath.indexOf(rule.fieldName, fromIndex + 1);
                    if (fromIndex == -1) break; // No more occurrences, so done checking for this rule.

                    // Now, confirm that the field name matches an entire namespace element.
                    boolean goodElem = true;

                    // Confirm that the previous character is a '.' or we are at the beginning.
                    if (fromIndex != 0 && fullyQualifiedPath.charAt(fromIndex - 1) != '.')
                        goodElem = false;

                    // Confirm that the next character is a '.' or we are at the end.
                    if (fromIndex + rule.fieldName.length() < fullyQualifiedPath.length() &&
                            fullyQualifiedPath.charAt(fromIndex + rule.fieldName.length()) != '.')
                        goodElem = false;

                    // The occurrence covers a whole path element, so it is a hit.
                    if (goodElem)
                        return true;
                }
            }
            else
            {
                if (rule.fieldName.equals(fullyQualifiedPath))
                {
                    found = true;     // Found exact match
                    // The first exact match ends the scan.
                    break;
                }
            }
        }

        return found;
    }

    @Override
    public Iterator<FieldSpec> iterator()
    {
        return rules.iterator();
    }
}
