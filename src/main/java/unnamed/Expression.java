/*
 * Wraps one arbitrary value as a query expression. Each subclass renders it through toValue, and
 * equality, hashing and the JSON text from toString all use that rendered value, not the raw
 * wrapped one.
 */
package unnamed;

public abstract class Expression {

    protected static final ValueWriter JSON = JsonFactory.createReadableSerializers();
    protected final Object value;

    public Expression(Object value) {

        this.value = value;
    }

    public Object getValue() {

        return value;
    }

    public Object rawValue() {

        return value;
    }

    public abstract Object toValue();

    public boolean isInstance(Class clz) {

        return clz.isInstance(value);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Expression))
            return false;
        Expression other = (Expression) obj;
        Object myValue = toValue();
        // Two expressions are equal when their toValue results are equal or both are null, so
        // instances of different subclasses can compare equal.
        return myValue != null ? myValue.equals(other.toValue()) : other.toValue() == null;
    }

    @Override
    public final int hashCode() {
        Object myValue = toValue();
        return myValue != null ? myValue.hashCode() : 0;
    }

    @Override
    public String toString() {
        return JSON.serialize(toValue());
    }
}
