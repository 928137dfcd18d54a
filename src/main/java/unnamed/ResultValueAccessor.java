/*
 * Wraps one raw JDBC value and offers one conversion per target SqlType; most return null when the
 * value's Java type does not fit. The TypeValueMapper callbacks at the end forward to these, so
 * valueFrom on the target type picks the conversion. Stream read errors are logged and produce
 * null contents, and timestamp parsing is passed back to the owning converter.
 */
package unnamed;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.Clob;
import java.time.Instant;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.io.IOUtils;
import org.pmw.tinylog.Logger;

class ResultValueAccessor implements TypeValueMapper {

    final Object value;
    final AbstractValueConverter owner;

    ResultValueAccessor(AbstractValueConverter owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    public ColumnValue2 asText() {
        return new ColumnValue2(SqlType.TEXT, getAsString());
    }

    /**
     * Strings pass through, Clobs are read fully into memory, byte arrays are decoded as UTF-8,
     * and anything else uses toString; the PGobject branch, matched by simple class name, also
     * ends in toString.
     */
    private String getAsString() {
        if (value == null) {
            return null;
        }

        try {
            if (value instanceof String) {
                return (String) value;

            } else if (value instanceof Clob) {
                try (Reader r = ((Clob) value).getCharacterStream()) {
                    StringWriter writer = new StringWriter();
                    IOUtils.copy(r, writer);
                    return writer.toString();
                }

            } else if (value.getClass().getSimpleName().equals("PGobject")) {
                return value.toString();

            } else if (value instanceof byte[]) {
                return new String((byte[]) value, "UTF-8");

            } else {
                return value.toString();
            }

        } catch (Exception e) {
            // Read or decoding errors are logged, and the method then falls through to return
            // null.
            Logger.error(e);
        }
        return null;
    }

    public ColumnValue2 asBoolean() {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return new ColumnValue2(SqlType.BOOL, (Boolean) value);
        } else if (value instanceof String) {
            // A string is read as an integer flag, so "0" maps to false and "1" or "-5" maps to
            // true; a non-numeric string such as "true" makes parseInt throw NumberFormatException
            // out of this method.
            return new ColumnValue2(SqlType.BOOL, Integer.parseInt((String) value) != 0);
        }
        return null;
    }

    public ColumnValue2 asBytes() {
        return new ColumnValue2(SqlType.BYTES, readBytes());
    }

    private byte[] readBytes() {
        try {
            if (value instanceof byte[]) {
                return (byte[]) value;

            } else if (value instanceof UUID) {
                UUID u = (UUID) value;
                // A UUID becomes its 16 bytes in ByteBuffer's default big-endian order, most
                // significant half first.
                ByteBuffer b = ByteBuffer.wrap(new byte[16]);
                b.putLong(u.getMostSignificantBits());
                b.putLong(u.getLeastSignificantBits());
                return b.array();
            } else if (value instanceof Blob) {
                try (InputStream r = ((Blob) value).getBinaryStream()) {
                    return IOUtils.toByteArray(r);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    public ColumnValue2 asObjectId() {
        byte[] oid;
        if (value instanceof byte[]) {
            oid = (byte[]) value;

        } else if (value instanceof UUID) {
            // Convert UUID to ObjectId
            UUID u = (UUID) value;
            // Builds a 12-byte id from the low 32 bits of the most significant half followed by
            // all 64 least significant bits, so the UUID's top 32 bits are dropped.
            ByteBuffer b = ByteBuffer.wrap(new byte[12]);
            b.putInt((int) (u.getMostSignificantBits() & 0x00000000FFFFFFFF));
            b.putLong(u.getLeastSignificantBits());
            oid = b.array();

        } else {
            return null;
        }
        return new ColumnValue2(SqlType.OBJECTID, oid);
    }

    public ColumnValue2 asTimestamp() {
        // An empty Optional becomes null; a present one must hold an Instant, which is turned into
        // a java.util.Date.
        return (ColumnValue2) owner.parseInstant(value)
                .map(i -> new ColumnValue2(SqlType.TIMESTAMP, Date.from((Instant) i)))
                .orElse(null);
    }

    public ColumnValue2 asDouble() {
        // Any Number subclass is accepted; the int and long variants truncate, e.g. a BigDecimal
        // 3.9 gives 3, and a long 4294967297 gives int 1.
        if (value instanceof Number) {
            return new ColumnValue2(SqlType.DOUBLE, ((Number) value).doubleValue());
        }
        return null;
    }

    public ColumnValue2 asInt32() {
        if (value instanceof Number) {
            return new ColumnValue2(SqlType.INT32, ((Number) value).intValue());
        }
        return null;
    }

    public ColumnValue2 asJson() {
        // Both branches build the same JSON value from the string form, so a null value yields a
        // JSON ColumnValue2 with null content rather than a null result.
        if (value != null) {
            return new ColumnValue2(SqlType.JSON, getAsString());
        }
        return  new ColumnValue2(SqlType.JSON, getAsString());
    }

    public ColumnValue2 asInt64() {
        if (value instanceof Number) {
            return new ColumnValue2(SqlType.INT64, ((Number) value).longValue());
        }
        return null;
    }

    @Override
    public Object int64Value() {
        return asInt64();
    }

    @Override
    public Object jsonValue() {
        return asJson();
    }

    @Override
    public Object int32Value() {
        return asInt32();
    }

    @Override
    public Object doubleValue2() {
        return asDouble();
    }

    @Override
    public Object timestampValue() {
        return asTimestamp();
    }

    @Override
    public Object objectIdValue() {
        return asObjectId();
    }

    @Override
    public Object binaryValue() {
        return asBytes();
    }

    @Override
    public Object boolValue() {
        return asBoolean();
    }

    @Override
    public Object textValue() {
        return asText();
    }
}
