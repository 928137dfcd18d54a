package unnamed;

/**
 * Converts values between SQL columns and document values.
 */
interface ValueCodec {

	SqlValue encode( SqlType sqlType, JdbcType type, Object value, boolean nullable);

	Object decode(SqlValue source);


}
