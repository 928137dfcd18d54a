package unnamed;

/**
 * A parameterized SQL query.
 */
public interface ParameterizedQuery extends SqlQuery {
    /**
     * Get the list of query parameters.
     */
    TableSchema getParameters();

    /**
     * Get the column info.
     */
    ColumnDefinition getParameter(int ordinal);
}
