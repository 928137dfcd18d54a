/*
 * Enumerates the licensable features with user-facing names, and derives from the editions which
 * of them offer each feature. getEditions collects the offering editions in reversed sort order,
 * and joinEditionNames turns that list into a readable phrase for license messages.
 */
package unnamed;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

/**
 * List all the features that can be activated with a given license level.
 */
public enum LicensedFeature {

    SCHEMA_EXPLORER("Schema Explorer"),
    COMPARE_AND_SYNC("Compare & Sync"),
    KERBEROS_AND_LDAP_AUTH("Kerberos and LDAP authentication"),
    ENTERPRISE_URI("URI with Kerberos or LDAP authentication"),
    SQL_QUERY("SQL Query"),
    SQL_EXPORT("SQL Export"),
    SQL_IMPORT("SQL Import"),
    QUERY_CODE_GENERATION_CSHARP("Query code generation for C#"),
    QUERY_CODE_GENERATION_JAVA("Query code generation for Java"),
    QUERY_CODE_GENERATION_JAVASCRIPT("Query code generation for JavaScript"),
    QUERY_CODE_GENERATION_MONGOSHELL("Query code generation for Mongo Shell"),
    QUERY_CODE_GENERATION_PYTHON2("Query code generation for Python");

    private final String displayName;

    LicensedFeature(String displayName) {
        Preconditions.checkNotNull(displayName);
        this.displayName = displayName;
    }

    /** A user-facing name of the feature. */
    public String getDisplayName() {
        return displayName;
    }

    /** Returns the list of editions that offer this feature, in reverse of the sorted edition order. */
    public List<Edition> getEditions() {
        // Sorts every edition with Editions.sort, reverses that order, and keeps only the editions
        // whose hasFeature accepts this feature.
        return Lists.reverse(Editions.sort(Lists.newArrayList(Edition.values())))
                .stream()
                .filter(e -> e.hasFeature(this))
                .collect(Collectors.toList());
    }

    /**
     * Joins the edition names with commas, and puts the given word only before the last name. A
     * null word defaults to "and".
     */
    public String joinEditionNames(String arg) {
        if (arg == null) {
            arg = "and";
        }

        String result = "";

        Edition[] editions = this.getEditions().toArray(new Edition[0]);
        for (int i = 0; i < editions.length; i++) {
            result += editions[i].getDisplayName();

            // Example with three editions A, B, C and "or": index 0 gets ", ", index 1 (length
            // minus 2) gets " or ", and the last gets nothing, giving "A, B or C". One edition
            // gives just its name; none gives "".
            if (i == editions.length - 2) {
                result += " " + arg + " ";
            } else if (i < editions.length - 1) {
                result += ", ";
            }
        }

        return result;
    }
}
