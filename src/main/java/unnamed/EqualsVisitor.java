/*
 * Each visit method receives this column's value, already converted by ValueDispatcher, and
 * compares it with the other column's raw value. ColumnValue2.equals uses it only after it has
 * matched the SqlTypes and ruled out nulls.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

/**
 * Compares a column value with another value by its type.
 */
class EqualsVisitor implements ValueVisitor {

	/**
	 * Taken as stored, without the Number conversion applied to this side; Integer.equals, for
	 * instance, is true only against another Integer.
	 */
	final Object other;
	final ColumnValue2 value;

	EqualsVisitor(ColumnValue2 value, Object other) {
		this.value=value;
		this.other=other;
	}

		public Boolean equalsString(String value) {
			return value.equals(other);
		}

		public Boolean equalsBoolean(Boolean value) {
			return value.equals(other);
		}

		/**
		 * An other value that is not a byte[] throws ClassCastException; arrays match when their
		 * contents match element by element.
		 */
		public Boolean equalsBytes(byte[] value) {
			return Arrays.equals(value, (byte[])other);
		}

		public Boolean equalsBinary(byte[] value) {
			return equalsBytes(value);
		}

		public Boolean equalsDate(Date value) {
			return value.equals(other);
		}

		public Boolean equalsDouble(Double value) {
			return value.equals(other);
		}

		public Boolean equalsInteger(Integer value) {
			return value.equals(other);
		}

		/**
		 * Parses both strings and compares the parsed values, so texts that parse to equal values
		 * match even when their layout differs; if either side fails to parse, plain string
		 * equality decides.
		 */
		public Boolean equalsParsedString(String value){
			try {
				return Objects.equals(
						JsonToBsonParser.parseValue(value, true).getValue(),
						JsonToBsonParser.parseValue(other.toString(), true).getValue());
			} catch (JsonParseException e) {
				return value.equals(other);
			}
		}

		public Boolean equalsLong(Long value) {
			return value.equals(other);
		}

		@Override
		public Object visitLong(Long value) {
			return equalsLong(value);
		}

		@Override
		public Object visitText(String value) {
			return equalsParsedString(value);
		}

		@Override
		public Object visitInteger(Integer value) {
			return equalsInteger(value);
		}

		@Override
		public Object visitDouble(Double value) {
			return equalsDouble(value);
		}

		@Override
		public Object visitDate(Date value) {
			return equalsDate(value);
		}

		@Override
		public Object visitBinary(byte[] value) {
			return equalsBinary(value);
		}

		@Override
		public Object visitBytes(byte[] value) {
			return equalsBytes(value);
		}

		@Override
		public Object visitBoolean(Boolean value) {
			return equalsBoolean(value);
		}

		@Override
		public Object visitString(String value) {
			return equalsString(value);
		}

}
