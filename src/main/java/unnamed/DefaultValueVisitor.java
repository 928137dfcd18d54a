/*
 * Returns a fixed default for each value kind and ignores the visited value, so the result depends
 * only on the column's SqlType.
 */
package unnamed;

import java.time.Instant;
import java.util.Date;

class DefaultValueVisitor implements ValueVisitor {

	final ColumnValue2 value;

	DefaultValueVisitor(ColumnValue2 value) {
		this.value=value;
	}
	@Override
	public Object visitString(String value) {
		return "";
	}

	@Override
	public Object visitBoolean(Boolean value) {
		return false;
	}

	@Override
	public Object visitBytes(byte[] value) {
		return new byte[0];
	}

	@Override
	public Object visitBinary(byte[] value) {
		// Unlike visitBytes, the binary kind defaults to an array of 12 zero bytes rather than an
		// empty one.
		return new byte[12];
	}

	@Override
	public Object visitDate(Date value) {
		return Date.from(Instant.EPOCH);
	}

	@Override
	public Object visitDouble(Double value) {
		return 0D;
	}

	@Override
	public Object visitInteger(Integer value) {
		return 0;
	}

	@Override
	public Object visitText(String value) {
		// Text defaults to the four-character string "null".
		return "null";
	}

	@Override
	public Object visitLong(Long value) {
		return 0L;
	}

}
