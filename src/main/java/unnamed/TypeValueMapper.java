package unnamed;

/**
 * One callback per SqlType kind, chosen by SqlType.valueFrom.
 */
public interface TypeValueMapper {

    Object textValue();

    Object boolValue();

    Object binaryValue();

    Object objectIdValue();

    Object timestampValue();

    Object doubleValue2();

    Object int32Value();

    Object jsonValue();

    Object int64Value();
}
