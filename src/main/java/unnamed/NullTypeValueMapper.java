/*
 * TypeValueMapper whose every method returns null, so SqlType.valueFrom on it yields null for all
 * nine SqlType constants; it fits wherever a mapper is required but no per-type value is wanted.
 */
package unnamed;

public class NullTypeValueMapper implements TypeValueMapper {
    @Override
    public Object textValue() {
        return null;
    }

    @Override
    public Object boolValue() {
        return null;
    }

    @Override
    public Object binaryValue() {
        return null;
    }

    @Override
    public Object objectIdValue() {
        return null;
    }

    @Override
    public Object timestampValue() {
        return null;
    }

    @Override
    public Object doubleValue2() {
        return null;
    }

    @Override
    public Object int32Value() {
        return null;
    }

    @Override
    public Object jsonValue() {
        return null;
    }

    @Override
    public Object int64Value() {
        return null;
    }
}
