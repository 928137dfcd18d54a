package unnamed;

import java.util.List;
import java.util.Optional;

/**
 * Represents a JDBC SQL dialect.
 */
public interface SqlDialect {
    /**
     * Set the active database for the specified connection.
     */
    void useSchema(String name);

    /**
     * Create a SQL table in the connected database based on the specified schema.
     */
    void createTable(TableSchema schema);

    /**
     * Build the CREATE TABLE statement of a table registered by createTable.
     */
    SqlStatement createTableStatement(String tableName);

    /**
     * Create a query with parameter bindings.
     */
    SqlQuery buildQuery(String sql, List parameters);

    /**
     * Create a parameterized query with parameter bindings and sorting clause.
     */
    ParameterizedQuery buildPagedQuery(String sql, List columns, List sortColumns, int rowsPerPage);

    /**
     * Create a parameterized query with parameter bindings and sorting clause.
     */
    default ParameterizedQuery buildPagedQuery(String sql, List columns, List sortColumns) {
        // A row count of -1 means no page size is given.
        return buildPagedQuery(sql, columns, sortColumns, -1);
    }

    /**
     * Create a DROP TABLE conditional statement.
     */
    SqlStatement buildDropStatement(String name, boolean cascade);

    /**
     * Format the value as SQL string literal.
     */
    String quoteLiteral(String text);

    String escapeIdentifier(String text);

    String formatValue(ColumnValue2 value);

    /**
     * Get the sorting support for the dialect.
     */
    default Optional getSortSupport() {
        return Optional.empty();
    }
}
