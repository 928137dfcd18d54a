/*
 * One method per SqlType constant; SqlType.valueFrom picks which one runs.
 */
package unnamed;

public interface TypeValueMapper<T> {

    T textValue();

    T boolValue();

    T binaryValue();

    T objectIdValue();

    T timestampValue();

    T doubleValue2();

    T int32Value();

    T jsonValue();

    T int64Value();
}
