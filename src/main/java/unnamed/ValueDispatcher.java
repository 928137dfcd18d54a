/*
 * SqlType.valueFrom calls the one callback that matches its kind. Each callback casts the stored
 * value and hands it to the corresponding visitor method: JSON values go to visitText, object IDs
 * to visitBinary and plain binary to visitBytes.
 */
package unnamed;

import java.util.Date;

/**
 * Passes a column value, converted to the Java type of its SqlType, to a ValueVisitor.
 */
class ValueDispatcher implements TypeValueMapper<Object> {

	final ValueVisitor visitor;
	final ColumnValue2 value;

	ValueDispatcher(ColumnValue2 value, ValueVisitor visitor) {
		this.value=value;
		this.visitor=visitor;
	}

	@Override
	public Object textValue() {
		return visitor.visitString((String) value.getValue());
	}

	@Override
	public Object boolValue() {
		return visitor.visitBoolean((Boolean) value.getValue());
	}

	@Override
	public Object binaryValue() {
		return visitor.visitBytes((byte[]) value.getValue());
	}

	@Override
	public Object objectIdValue() {
		return visitor.visitBinary((byte[]) value.getValue());
	}

	@Override
	public Object timestampValue() {
		return visitor.visitDate((Date) value.getValue());
	}

	@Override
	public Object doubleValue2() {
		return visitor.visitDouble(
				value.getValue() != null ?((Number) value.getValue()).doubleValue() : null);
	}

	@Override
	public Object int32Value() {
		// Narrowing follows Number.intValue: a stored Long 3000000000 arrives as -1294967296 and a
		// Double 2.9 as 2, while a null value passes through as null.
		return visitor.visitInteger(
				value.getValue() != null ?((Number) value.getValue()).intValue() : null);
	}

	@Override
	public Object jsonValue() {
		return visitor.visitText((String) value.getValue());
	}

	@Override
	public Object int64Value() {
		return visitor.visitLong(
				value.getValue() != null ?((Number) value.getValue()).longValue() : null);
	}

}
