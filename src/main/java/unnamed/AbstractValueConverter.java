/*
 * Encodes raw JDBC values as ColumnValue2: the target SqlType picks the conversion through a
 * ResultValueAccessor, and subclasses supply only instant parsing.
 */
package unnamed;

import java.util.Optional;

import org.apache.commons.lang3.NotImplementedException;

public abstract class AbstractValueConverter implements ValueCodec {


    @Override
    public ColumnValue2 encode(SqlType targetType, JdbcType valueType, Object value, boolean isArrayValue) {
        if (isArrayValue) {
            return new NullValue2(targetType);
        }

        ColumnValue2 v = (ColumnValue2) targetType.valueFrom(new ResultValueAccessor(this, value));
        // A null conversion result is replaced by a ColumnValue2 built from the target type alone.
        if (v == null) {
            return new ColumnValue2(targetType);
        }
        return v;
    }

    protected abstract Optional parseInstant(Object value);

    @Override
    public Object decode(ColumnValue2 value) {
        throw new NotImplementedException("Not yet implemented!");
    }
}
