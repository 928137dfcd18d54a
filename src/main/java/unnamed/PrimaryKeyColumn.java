/*
 * Wraps one row of primary-key metadata for a table. The row is typed through a six-column schema
 * and mapped by the table's connection, and the class exposes the key column's name and its
 * position within the key.
 */
package unnamed;

class PrimaryKeyColumn {
    private final RowMap row;
    final TableInfo   table;

    public PrimaryKeyColumn(
        TableInfo table, ColumnValue[] values
    )
    {
        this.table = table;
        // Names are declared in result order, because the mapper resolves definitions by Integer
        // index.
        final TableSchema schema = new TableSchema();
        schema.addColumn("TABLE_CAT", SqlType.TEXT);
        schema.addColumn("TABLE_SCHEM", SqlType.TEXT);
        schema.addColumn("TABLE_NAME", SqlType.TEXT);
        schema.addColumn("COLUMN_NAME", SqlType.TEXT);
        schema.addColumn("KEY_SEQ", SqlType.INT32);
        schema.addColumn("PK_NAME", SqlType.TEXT);

        this.row = table.database.mapRow(schema, values, (java.util.function.Function<Integer, ColumnDefinition>) schema::getColumn).toMap();
    }

    public int getIndex()
    {
        // KEY_SEQ is 1-based, so the second column of a composite key gives index 1; TableInfo
        // sorts by this value.
        return (((Number)row.getColumnValue("KEY_SEQ").getValue()).intValue()) - 1;
    }

    public String getColumnName()
    {
        return TextUtils.asString(row.getColumnValue("COLUMN_NAME").getValue());
    }
}
