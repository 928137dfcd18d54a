/*
 * Holds one raw cell from a result row, with its JDBC type and null flag. It converts the cell to
 * a target SQL type by passing all three to a converter.
 */
package unnamed;

public class ColumnValue {
    final JdbcType type;
    final Object   value;
    final boolean  wasNull;

    public ColumnValue(
        JdbcType type, Object value, boolean wasNull
    )
    {
        this.type = type;
        this.value = value;
        this.wasNull = wasNull;
    }

    public Object convertTo(SqlType targetType, ValueConverter converter)
    {
        return converter.convert(targetType, type, value, wasNull);
    }
}
