/*
 * Wraps one row of the column metadata that TableInfo reads. The row is typed through a fixed
 * 24-column schema and converted once into a name-keyed map. Getters read from that map to report
 * the column's name, zero-based position, nullability, type and auto-increment flag.
 */
package unnamed;

public class ColumnInfo implements ColumnInfo2 {
    final SqlConnectionImpl database;
    private final RowMap   row;

    protected ColumnInfo(SqlConnectionImpl database, ColumnValue[] values)
    {
        this.database = database;

        // Columns are declared in result order, because the mapper below looks up definitions by
        // Integer index; the names follow the standard JDBC getColumns layout.
        TableSchema schema = new TableSchema();
        schema.addColumn("TABLE_CAT", SqlType.TEXT);
        schema.addColumn("TABLE_SCHEM", SqlType.TEXT);
        schema.addColumn("TABLE_NAME", SqlType.TEXT);
        schema.addColumn("COLUMN_NAME", SqlType.TEXT);
        schema.addColumn("DATA_TYPE", SqlType.INT32);
        schema.addColumn("TYPE_NAME", SqlType.TEXT);
        schema.addColumn("COLUMN_SIZE", SqlType.INT32);
        schema.addColumn("BUFFER_LENGTH", SqlType.INT32);
        schema.addColumn("DECIMAL_DIGITS", SqlType.INT32);
        schema.addColumn("NUM_PREC_RADIX", SqlType.INT32);
        schema.addColumn("NULLABLE", SqlType.INT32);
        schema.addColumn("REMARKS", SqlType.TEXT);
        schema.addColumn("COLUMN_DEF", SqlType.TEXT);
        schema.addColumn("SQL_DATA_TYPE", SqlType.INT32);
        schema.addColumn("SQL_DATETIME_SUB", SqlType.INT32);
        schema.addColumn("CHAR_OCTET_LENGTH", SqlType.INT32);
        schema.addColumn("ORDINAL_POSITION", SqlType.INT32);
        schema.addColumn("IS_NULLABLE", SqlType.TEXT);
        schema.addColumn("SCOPE_CATALOG", SqlType.TEXT);
        schema.addColumn("SCOPE_SCHEMA", SqlType.TEXT);
        schema.addColumn("SCOPE_TABLE", SqlType.TEXT);
        schema.addColumn("SOURCE_DATA_TYPE", SqlType.INT32);
        schema.addColumn("IS_AUTOINCREMENT", SqlType.TEXT);
        schema.addColumn("IS_GENERATEDCOLUMN", SqlType.TEXT);
        // Converts every value up front and keys it by column name, so the getters never touch the
        // result set again.
        row = database.mapRow(schema, values, (java.util.function.Function<Integer, ColumnDefinition>) schema::getColumn).toMap();
    }

    protected String getString(String key)
    {
        return TextUtils.asString(row.getColumnValue(key).getValue());
    }

    protected int getInt(String key)
    {
        // The value is cast and unboxed without a check, so a null value ends in a
        // NullPointerException at intValue.
        return ((Number) row.getColumnValue(key).getValue()).intValue();
    }

    @Override
    public String getName()
    {
        return getString("COLUMN_NAME");
    }

    @Override
    public int getIndex()
    {
        // ORDINAL_POSITION is 1-based, so ordinal 3 gives index 2; TableInfo sorts columns by this
        // value.
        return getInt("ORDINAL_POSITION") - 1;
    }

    @Override
    public QueryExecution getResult()
    {
        return database;
    }

    /**
     * Either flag is enough: an IS_NULLABLE of "yes" in any letter case gives true even when
     * NULLABLE is 0, and NULLABLE 1 gives true whatever the text says.
     */
    @Override
    public boolean isNullable()
    {
        //IS_NULLABLE
        return "YES".equals(getString("IS_NULLABLE").toUpperCase()) || getInt("NULLABLE") == 1;
    }

    /**
     * The answer comes only from IS_AUTOINCREMENT, so here a column counts as primary key exactly
     * when it auto-increments.
     */
    @Override
    public boolean isPrimaryKey()
    {
        //IS_AUTOINCREMENT
        return "YES".equals(getString("IS_AUTOINCREMENT").toUpperCase());
    }

    @Override
    public String getTypeName()
    {
        //TYPE_NAME
        return getString("TYPE_NAME");
    }

    /**
     * Turns the numeric DATA_TYPE code into a JdbcType through fromCode.
     */
    @Override
    public JdbcType getType()
    {
        //DATA_TYPE
        return JdbcType.fromCode(getInt("DATA_TYPE"));
    }
}
