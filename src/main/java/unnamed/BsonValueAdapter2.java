/*
 * Wraps a single value and coerces it on demand to the form a SQL column type asks for: text,
 * boolean, bytes, object id bytes, date, numbers or JSON. Numeric conversions go through
 * NumberDetector, while text, dates and byte padding reuse BsonConverter helpers.
 */
package unnamed;

import java.util.Date;

import org.bson.BasicBSONObject;
import org.bson.BsonBinary;
import org.bson.BsonUndefined;
import org.bson.types.BSONTimestamp;
import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

/**
 * Holds the value for the adapter's lifetime, and each accessor inspects its runtime type afresh.
 */
final class BsonValueAdapter2 implements TypeValueMapper {
    final Object value;

    BsonValueAdapter2(Object value) {
        this.value = value;
    }

    @Override
    public String textValue() {
        return BsonConverter.toText(value);
    }

    /**
     * Follows JavaScript-like truthiness: undefined, the empty string, zero, NaN and null are
     * false, while documents and any other non-null value are true.
     */
    @Override
    public Boolean boolValue() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof BsonUndefined) {
            return false;
        } else if (value instanceof String) {
            return !((String) value).isEmpty();
        } else if (NumberDetector.asNumber(value).isPresent()) {
            Double result = ((Number) NumberDetector.asNumber(value).get()).doubleValue();
            if (result == null) {
                return null;
            } else if (Double.isNaN(result)) {
                return false;
            } else {
                return result != 0;
            }
        } else if (value instanceof BasicBSONObject || value instanceof ObjectNode) {
            return true;
        } else {
            return value != null;
        }
    }

    /**
     * Returns null for anything other than binary data or an ObjectId.
     */
    @Override
    public byte[] binaryValue() {
        if (value instanceof Binary) {
            return ((Binary) value).getData();
        } else if (value instanceof BsonBinary) {
            return ((BsonBinary) value).getData();
        } else if (value instanceof ObjectId) {
            return ((ObjectId) value).toByteArray();
        }

        return null;
    }

    /**
     * Each matched branch yields 12 bytes through the BsonConverter helpers. A Date is stored as
     * its epoch milliseconds, so 5 ms after the epoch becomes eleven zero bytes followed by 5;
     * unmatched types give null.
     */
    @Override
    public byte[] objectIdValue() {
        if (value instanceof byte[]) {
            return BsonConverter.padTo12Bytes((byte[]) value);
        } else if (value instanceof Binary) {
            return BsonConverter.padTo12Bytes(((Binary) value).getData());
        } else if (value instanceof ObjectId) {
            return BsonConverter.padTo12Bytes(((ObjectId) value).toByteArray());
        } else if (value instanceof BsonBinary) {
            return BsonConverter.padTo12Bytes(((BsonBinary) value).getData());
        } else if (value instanceof BSONTimestamp) {
            return BsonConverter.longToObjectIdBytes(((BSONTimestamp) value).getTime());
        } else if (value instanceof Date) {
            return BsonConverter.longToObjectIdBytes(((Date) value).toInstant().toEpochMilli());
        }

        return null;
    }

    @Override
    public Date timestampValue() {
        return (Date) BsonConverter.toDate(value).orElse(null);
    }

    /**
     * Booleans map to 1 or 0; values that are neither numeric nor boolean yield null.
     */
    @Override
    public Double doubleValue2() {
        return NumberDetector.asNumber(value).map(number -> NumberDetector.convertTo(Double.class, number))
                .orElseGet(() -> {
                    if (value instanceof Boolean) {
                        return ((boolean) value) ? 1d : 0d;
                    } else {
                        return null;
                    }
                });
    }

    /**
     * Same rules as doubleValue2, with Integer as the target type.
     */
    @Override
    public Integer int32Value() {
        return NumberDetector.asNumber(value).map(number -> NumberDetector.convertTo(Integer.class, number))
                .orElseGet(() -> {
                    if (value instanceof Boolean) {
                        return ((boolean) value) ? 1 : 0;
                    } else {
                        return null;
                    }
                });
    }

    /**
     * NaN and infinite values, whether plain Number or Decimal128, return null instead of reaching
     * the extended JSON formatter.
     */
    @Override
    public String jsonValue() {
        if (value instanceof Number) {
            Number number = ((Number) value);
            if (Double.isInfinite(number.doubleValue())) {
                return null;
            } else if (Double.isNaN(number.doubleValue())) {
                return null;
            }
        } else if (value instanceof Decimal128) {
            Decimal128 decimal = ((Decimal128) value);
            if (decimal.isNaN()) {
                return null;
            } else if (decimal.isInfinite()) {
                return null;
            }
        }

        return BsonValueFormatter.toExtendedJson(value);
    }

    /**
     * Same rules as doubleValue2, with Long as the target type.
     */
    @Override
    public Long int64Value() {
        return NumberDetector.asNumber(value).map(number -> NumberDetector.convertTo(Long.class, number))
                .orElseGet(() -> {
                    if (value instanceof Boolean) {
                        return ((boolean) value) ? 1l : 0l;
                    } else {
                        return null;
                    }
                });
    }
}
