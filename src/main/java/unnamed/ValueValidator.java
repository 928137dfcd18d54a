/*
 * Type check that SqlType.valueFrom runs while a ColumnValue2 is constructed. The callback for the
 * column's kind returns null when the value is an instance of the Java class that kind requires.
 * Otherwise it throws IllegalArgumentException naming the type, the required class and the actual
 * class. The value must be non-null, since value.getClass() is called in the message; ColumnValue2
 * only invokes this check for non-null values.
 */
package unnamed;

import java.util.Date;

final
class ValueValidator implements TypeValueMapper<Void> {
final Object value;
final SqlType type;
ValueValidator(Object value, SqlType type) {
	this.value=value;
	this.type=type;
}
@Override
public Void textValue() {
	if (value instanceof String)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + String.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void boolValue() {
	if (value instanceof Boolean)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + Boolean.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void binaryValue() {
	if (value instanceof byte[])
		return null;
	// byte[].class.getName() is "[B", so the message names the array by its JVM descriptor.
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + byte[].class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void objectIdValue() {
	if (value instanceof byte[])
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + byte[].class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void timestampValue() {
	if (value instanceof Date)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + Date.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void doubleValue2() {
	if (value instanceof Number)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + Number.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void int32Value() {
	// Any Number subclass passes, for example a Double or a BigDecimal; narrowing to int happens
	// later in ValueDispatcher, not here.
	if (value instanceof Number)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + Number.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void jsonValue() {
	if (value instanceof String)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + String.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}

@Override
public Void int64Value() {
	if (value instanceof Number)
		return null;
	throw new IllegalArgumentException(
			"SqlType '"
			+ type + "' requires a '" + Number.class.getName()
			+ "' value, but was '" + value.getClass().getName() + "'.");
}
}
