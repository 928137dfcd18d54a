/*
 * Each visit method hashes the value handed over by ValueDispatcher, using the same notion of
 * sameness as EqualsVisitor so that equal ColumnValue2 instances hash alike. ColumnValue2.hashCode
 * calls it only for non-null values and combines the result with the type's hash.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;

/**
 * Computes the hash code of a column value by its type.
 */
class HashCodeVisitor implements ValueVisitor {

	final ColumnValue2 value;

	HashCodeVisitor(ColumnValue2 value) {
		this.value=value;
	}
	public Integer hashString(String value) {
		return value.hashCode();
	}

	public Integer hashBoolean(Boolean value) {
		return value.hashCode();
	}

	/**
	 * Content-based: two distinct arrays holding {1, 2} give the same hash, in line with
	 * Arrays.equals.
	 */
	public Integer hashBytes(byte[] value) {
		return Arrays.hashCode(value);
	}

	public Integer hashBinary(byte[] value) {
		return hashBytes(value);
	}

	public Integer hashDate(Date value) {
		return value.hashCode();
	}

	public Integer hashDouble(Double value) {
		return value.hashCode();
	}

	public Integer hashInteger(Integer value) {
		return value.hashCode();
	}

	/**
	 * Hashes the parsed value rather than the text, so texts that parse to equal values hash
	 * alike. A null parsed value gives 0, and unparseable text falls back to the string's own
	 * hash.
	 */
	public Integer hashParsedString(String value){
		try {
			Object obj=JsonToBsonParser.parseValue(value, true).getValue();
			return obj!= null ?  obj.hashCode() : 0;
		} catch (JsonParseException e) {
			return value.hashCode();
		}
	}

	public Integer hashLong(Long value) {
		return value.hashCode();
	}
	@Override
	public Object visitLong(Long value) {
		return hashLong(value);
	}
	@Override
	public Object visitText(String value) {
		return hashParsedString(value);
	}
	@Override
	public Object visitInteger(Integer value) {
		return hashInteger(value);
	}
	@Override
	public Object visitDouble(Double value) {
		return hashDouble(value);
	}
	@Override
	public Object visitDate(Date value) {
		return hashDate(value);
	}
	@Override
	public Object visitBinary(byte[] value) {
		return hashBinary(value);
	}
	@Override
	public Object visitBytes(byte[] value) {
		return hashBytes(value);
	}
	@Override
	public Object visitBoolean(Boolean value) {
		return hashBoolean(value);
	}
	@Override
	public Object visitString(String value) {
		return hashString(value);
	}

}
