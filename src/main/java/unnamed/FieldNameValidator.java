/*
 * Checks MongoDB-style field names and folds dotted names into nested objects and arrays. validate
 * rejects $-prefixed names, names breaking the dotted-path rules the options allow, and names that
 * repeat or clash with a nested path, collecting every problem into one InvalidFieldNameException.
 * buildResult splits each name on its first dot, recursively, and turns levels whose keys are all
 * numeric into arrays when detection is on. Wherever a subtree can't be built it falls back to
 * flat names. The options' mode and nesting flag steer both steps.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FieldNameValidator {

    // used to find nested field paths of style object.field
    private static final Pattern FIRST_SEGMENT_PATTERN = Pattern.compile("^([^.]+)[.](.+)$");

    // used to detect index array style of notation like 'field.10'
    private static final Pattern INDEX_PATH_PATTERN = Pattern.compile("^[^.$][^.]*([.]([0-9]+))*$");

    // used to detect index-based arrays
    private static final Pattern NUMERIC_PATH_PATTERN = Pattern.compile("^[0-9]+([.]([0-9]+))*$");

    // used when nested structures are allowed to validate field names in them
    private static final Pattern NAME_PATH_PATTERN = Pattern.compile("^[^.$][^.]*([.]([^.$][^.]*))*$");

    protected final FieldNameOptions options;

    /**
     * False only for DO_NOT_DETECT mode; when true, all-numeric keys may collapse into arrays.
     */
    protected final boolean detectionEnabled;

    public FieldNameValidator(FieldNameOptions options) {
        this.options = options;
        this.detectionEnabled = options.getMode() != FieldNameMode.DO_NOT_DETECT;
    }

    public FieldNameOptions getOptions() {
        return options;
    }

    /**
     * True for digit segments joined by dots, such as "3" or "3.10", and false for "3a" or "". The
     * pattern is anchored, so find must match the whole name.
     */
    private static boolean isNumericPath(String name) {
        return NUMERIC_PATH_PATTERN.matcher(name).find();
    }

    /**
     * Returns every proper dotted prefix of a path: "a.b.c" gives {"a", "a.b"}, and a name without
     * a dot gives an empty set.
     */
    static Set<String> prefixes(String path) {
        Set<String> result = new HashSet<>();
        String pref = "";
        String remainder = path;
        while (remainder != null) {
            Matcher m = FIRST_SEGMENT_PATTERN.matcher(remainder);
            if (!m.find()) {
                break;
            }

            String fragment = m.group(1);
            remainder = m.group(2);
            pref += (pref.isEmpty() ? fragment : "." + fragment);
            result.add(pref);
        }
        return result;
    }

    /**
     * Returns names that repeat or that are also a prefix of another name. A proper prefix sorts
     * before its extension, so reverse order handles "a.b" before "a" and registers "a" in
     * prefixAdditions first. For example, ["a", "a.b", "x", "x"] yields {"x", "a"}.
     */
    static Set<String> findConflicts(Stream<String> s, boolean allowNesting) {
        Set<String> additions = new HashSet<>();

        Set<String> prefixAdditions = new HashSet<>();

        Set<String> conflicts = new LinkedHashSet<>();
        s.sorted(Comparator.reverseOrder()).forEach(nm -> {
            if (additions.contains(nm) || prefixAdditions.contains(nm)) {
                conflicts.add(nm);
            }
            else {
                additions.add(nm);

                // Prefixes are tracked only when nesting is allowed, so otherwise "a" and "a.b"
                // may coexist.
                if (allowNesting) {
                    Set<String> prefs = prefixes(nm);
                    if (prefs.stream().anyMatch(additions::contains)) {
                        conflicts.add(nm);
                    }
                    else {
                        prefixAdditions.addAll(prefs);
                    }
                }
            }
        });

        return conflicts;
    }

    public void validateNodes(Collection<Field2> nodes) {
        validate(nodes.stream().map(Field2::getName));
    }

    /**
     * Every problem is collected before throwing, so one exception lists every offending name.
     */
    public void validate(Stream<String> s) {

        boolean allowNesting = options.allowsNesting();

        List<String> unfilteredNames = s.collect(Collectors.toList());
        // Names starting with $ are rejected under every option.
        List<String> dollarNames = unfilteredNames.stream().filter(nm -> nm.startsWith("$")).collect(Collectors.toList());
        unfilteredNames.removeAll(dollarNames);

        List<String> invalidIndexNames = Collections.emptyList();
        List<String> dottedNames = Collections.emptyList();

        // Nesting off, detection on: only a plain first segment followed by numeric segments is
        // allowed, so "tags.0" passes and "tags.x" is reported as an invalid index.
        if (detectionEnabled && !allowNesting) {

            invalidIndexNames = unfilteredNames.stream()
                    .filter(nm -> !INDEX_PATH_PATTERN.matcher(nm).find())
                    .collect(Collectors.toList());
            unfilteredNames.removeAll(invalidIndexNames);
        }
        else if (!allowNesting) {
            // Nesting and detection both off: any dot is rejected.
            dottedNames = unfilteredNames.stream()
                    .filter(nm -> nm.contains("."))
                    .collect(Collectors.toList());
            unfilteredNames.removeAll(dottedNames);
        }
        else {
            // Nesting on: each segment must be non-empty and not start with $; failures such as
            // "a.$b" are listed together with the $-prefixed names.
            unfilteredNames.stream()
                    .filter(nm -> !NAME_PATH_PATTERN.matcher(nm).find())
                    .forEach(dollarNames::add);
            unfilteredNames.removeAll(dollarNames);
        }

        // Collisions are checked only among names that passed the syntax checks.
        Set<String> conflicts = findConflicts(unfilteredNames.stream(), options.allowsNesting());
        unfilteredNames.removeAll(conflicts);

        if (!Stream.of(dollarNames, invalidIndexNames, dottedNames, conflicts).allMatch(Collection::isEmpty)) {
            throw new InvalidFieldNameException(
                    dollarNames,
                    dottedNames,
                    invalidIndexNames,
                    conflicts
            );
        }
    }

    /**
     * With neither nesting nor detection, nodes go to the root as given. Otherwise the tree from
     * buildTree is unwrapped into a DocumentNode, and a NoSuchElementException falls back to the
     * flat list.
     */
    public DocumentNode buildResult(List<Field2> nodes) {

        if (!options.allowsNesting() && !detectionEnabled) {
            DocumentNode root = new DocumentNode();
            nodes.forEach(root::add);
            return root;
        }

        // try to fold dotted names into nested structures
        try {
            ContainerNode nestedRoot = buildTree(nodes);

            DocumentNode root = new DocumentNode();
            nestedRoot.children().forEach(root::add);
            return root;
        }
        catch (NoSuchElementException nsex) {
            DocumentNode root = new DocumentNode();
            nodes.forEach(root::add);
            return root;
        }
    }

    /**
     * Groups nodes by the segment before their first dot, renames each grouped node to the rest of
     * its name, and recurses per group; "a.b" and "a.c" become children "b" and "c" of "a". Keys
     * keep first-seen order, and a later node with an equal key replaces the earlier one.
     */
    protected ContainerNode buildTree(List<Field2> linearSeq) {

        Map<String, Field2> local = new LinkedHashMap<>(linearSeq.size());
        Map<String, List<Field2>> nested = new DefaultValueMap<>(new LinkedHashMap<>(), k -> new ArrayList<>());

        for(Field2 node : linearSeq) {

            Matcher m = FIRST_SEGMENT_PATTERN.matcher(node.getName());

            if (m.find()) {
                String fragment = m.group(1);
                String remainder = m.group(2);

                // With nesting off, a dotted name stays flat unless detection is on and the rest
                // is numeric, as in "arr.0", which may still become an array element.
                if (!options.allowsNesting() && (!detectionEnabled || !isNumericPath(remainder))) {
                    local.put(node.getName(), node);
                }
                else {
                    node.setName(remainder);
                    nested.get(fragment).add(node);
                }
            }
            else {
                local.put(node.getName(), node);
            }
        }

        for(Map.Entry<String, List<Field2>> nestedParent : nested.entrySet()) {
            String parentName = nestedParent.getKey();
            List<Field2> childrenNodes = nestedParent.getValue();

            if (!options.allowsNesting() && !detectionEnabled) {
                childrenNodes.forEach(childNode -> {
                    childNode.setName(parentName + "." + childNode.getName());
                    local.put(childNode.getName(), childNode);
                });
                continue;
            }

            ContainerNode treeObject = null;
            try {
                treeObject = buildTree(childrenNodes);

                // A subtree of a kind the options forbid is handled the same as a failed build.
                if ((!detectionEnabled && treeObject instanceof ArrayNode) || (!options.allowsNesting() && treeObject instanceof ObjectNode)) {
                    throw new NoSuchElementException();
                }
            }
            catch (NoSuchElementException nsex) {
                // couldn't satisfy nesting, go back to alternative chained folding method
                childrenNodes.forEach(childNode -> {
                    // Rebuilding the full dotted name undoes the renaming done before recursion.
                    childNode.setName(parentName + "." + childNode.getName());
                    local.put(childNode.getName(), childNode);
                });

                continue;
            }

            // Subtrees are built with an empty name, so the group's segment is given to them here.
            treeObject.setName(parentName);
            local.put(parentName, treeObject);
        }

        // A level with no keys also passes, since allMatch over nothing is true, and becomes an
        // empty array.
        if (detectionEnabled && local.keySet().stream().allMatch(FieldNameValidator::isNumericPath)) {
            // looks like we can collapse this object into an array

            Map<Integer, Field2> arrayMap = new HashMap<>();
            local.values().forEach(node -> {
                // Keys are parsed as integers, so "01" and "1" land on one index and the later
                // node replaces the earlier.
                Field2 replaced = arrayMap.put(Integer.parseInt(node.getName()), node);
            });

            ArrayNode collapsed = new ArrayNode("");
            switch (options.getMode()) {
                // Drops elements without a value and closes the gaps, keeping index order.
                case REMOVE_EMPTY: {
                    arrayMap.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey))
                            .map(Map.Entry::getValue)
                            .filter(Field2::hasValue)
                            .forEach(collapsed::add);
                    break;
                }
                // Keeps every element in index order but closes gaps, so keys 0, 2, 5 become
                // positions 0, 1, 2.
                case SQUASH: {
                    arrayMap.entrySet().stream().sorted(Comparator.comparing(Map.Entry::getKey))
                            .map(Map.Entry::getValue)
                            .forEach(collapsed::add);
                    break;
                }
                // Keeps positions exact by filling each missing index with a NULL field, so keys 0
                // and 2 give [node0, NULL, node2]; the loop stops once every mapped entry is
                // placed.
                case EXACT: {
                    int ind = 0;
                    while (!arrayMap.isEmpty()) {
                        Field2 existing = arrayMap.remove(ind++);
                        if (existing == null) {
                            existing = new Field2("", BsonType.NULL, null);
                        }
                        collapsed.add(existing);
                    }
                    break;
                }
                // Any other mode counts as a failed build and sends the caller to the flat
                // fallback.
                default: {
                    throw new NoSuchElementException();
                }
            }

            return collapsed;
        }

        // Otherwise the level becomes an object, named later by its caller.
        ObjectNode finalResult = new ObjectNode("");
        local.values().forEach(finalResult::add);
        return finalResult;
    }

}
