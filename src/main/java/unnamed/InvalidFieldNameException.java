/*
 * Unchecked exception that carries one message per rejected field name, keyed by the name, for the
 * caller to report to the user.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InvalidFieldNameException extends RuntimeException {

    protected final Map<String, String> problems = new LinkedHashMap<>();

    public InvalidFieldNameException(Collection<String> dolarNames, Collection<String> dottedNames, Collection<String> invalidIndexNames, Collection<String> conflicts) {
        super("invalid field names for MongoDB");

        // Because the map is keyed by name, a name in several lists keeps the message of the last
        // list applied, while its position stays where it was first inserted.
        conflicts.forEach(field -> {
            String replaced = problems.put(field, "field name collision : " + field);
        });
        dolarNames.forEach(field -> {
            String replaced = problems.put(field, "field names cannot contain '$' : " + field);
        });
        dottedNames.forEach(field -> {
            String replaced = problems.put(field, "field names cannot contain '.' : " + field);
        });
        invalidIndexNames.forEach(field -> {
            String replaced = problems.put(field, "invalid array index in dot notation : " + field);
        });
    }

    public Map<String, String> getProblems() {
        // Callers get a read-only view of the problems, not a copy.
        return Collections.unmodifiableMap(problems);
    }

    @Override
    public String toString() {
        // Appends every name-to-message pair after the fixed message.
        return String.format("%s\n\n%s", getMessage(), problems.toString());
    }

}
