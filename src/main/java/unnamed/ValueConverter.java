/*
 * Converts a raw cell value from its JDBC type to a target SQL type; the default overload unpacks
 * a ColumnValue into the same call.
 */
package unnamed;

@FunctionalInterface
public interface ValueConverter
{
    Object convert(SqlType to, JdbcType from, Object value, boolean wasNull);

    default Object convert(SqlType to, ColumnValue source)
    {
        return convert(to, source.type, source.value, source.wasNull);
    }
}
