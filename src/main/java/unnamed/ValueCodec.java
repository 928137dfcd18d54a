/*
 * Converts between Java objects and column values, using the SQL type, JDBC type and nullability.
 */
package unnamed;

interface ValueCodec {

	ColumnValue2 encode( SqlType sqlType, JdbcType type, Object value, boolean nullable);

	Object decode(ColumnValue2 source);


}
