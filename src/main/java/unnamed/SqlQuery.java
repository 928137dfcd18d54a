package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A SQL query.
 */
public interface SqlQuery {
    /**
     * Bind parameters to a query.
     */
    SqlStatement bind(List bindings);

    /**
     * Create a statement with no parameter bindings.
     */
    default SqlStatement bindEmpty() {
        // Uses an immutable empty list, so bind must not add to it.
        return bind(Collections.emptyList());
    }

    /**
     * Convert the statement to SQL language representation.
     */
    String toSqlString();
}
