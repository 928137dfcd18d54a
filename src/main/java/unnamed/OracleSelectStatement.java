/*
 * Holds an Oracle SELECT built by buildPagedQuery, keeping the table and resolved result columns
 * beside the SQL text; getParameter indexes those result columns, not the placeholders.
 */
package unnamed;

import java.util.List;

class OracleSelectStatement extends OracleBuilder implements ParameterizedQuery {

    private final TableSchema table;
    private final List<ColumnDefinition> columns;
    final OracleDialect dialect;

    public OracleSelectStatement(OracleDialect dialect, TableSchema table, List<ColumnDefinition> columns) {
        super(dialect);
        this.dialect = dialect;
        this.table = table;
        this.columns = columns;
    }

    @Override
    public TableSchema getParameters() {
        return table;
    }

    @Override
    public ColumnDefinition getParameter(int index) {
        return columns.get(index);
    }
}
