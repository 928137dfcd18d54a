/*
 * Turns values into SQL literal text for a PostgresDialect, with the format chosen by the
 * ValueVisitor method a value dispatches to. Strings and text are quoted by the dialect, and byte
 * arrays become either hex or a quoted UUID. Dates become a quoted timestamp, while numbers and
 * booleans are written as unquoted text.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.UUID;

class SqlLiteralFormatter implements ValueVisitor {
    final PostgresDialect dialect;

    SqlLiteralFormatter(PostgresDialect dialect) {
        this.dialect = dialect;
    }

    public String quoteString(String string) {
        return dialect.quoteLiteral(string);
    }

    public String formatBoolean(Boolean bool) {
        // A null Boolean fails here with a NullPointerException when it is unboxed.
        if (bool) {
            return "true";
        } else {
            return "false";
        }
    }

    public String formatHex(byte[] b) {
        return dialect.toHex(b);
    }

    /**
     * Example: twelve 0x01 bytes give '00000000-0101-0101-0101-010101010101', since the first four
     * bytes stay zero. Fewer than 12 bytes make arraycopy throw, and bytes after the twelfth are
     * ignored.
     */
    public String formatUuid(byte[] b) {
        // The first 12 bytes of the value fill the last 12 bytes of the UUID.
        byte[] b2 = new byte[16];
        System.arraycopy(b, 0, b2, 4, 12);
        ByteBuffer bb = ByteBuffer.wrap(b2);
        long high = bb.getLong();
        long low = bb.getLong();
        UUID uuid = new UUID(high, low);
        return "'" + uuid + "'";
    }

    public String formatDate(Date date) {
        return "'" + PostgresDialect.formatTimestamp(date) + "'";
    }

    public String formatDouble(Double dbl) {
        // String concatenation renders null as the bare word null and large doubles in exponent
        // form, such as 1.0E10; formatInteger and formatLong treat null the same way.
        return "" + dbl;
    }

    public String formatInteger(Integer i) {
        return "" + i;
    }

    public String quoteText(String text) {
        return dialect.quoteLiteral(text);
    }

    public String formatLong(Long l) {
        return "" + l;
    }

    @Override
    public Object visitLong(Long visitable) {
        return formatLong(visitable);
    }

    @Override
    public Object visitText(String text) {
        return quoteText(text);
    }

    @Override
    public Object visitInteger(Integer val) {
        return formatInteger(val);
    }

    @Override
    public Object visitDouble(Double value) {
        return formatDouble(value);
    }

    @Override
    public Object visitDate(Date date) {
        return formatDate(date);
    }

    @Override
    public Object visitBinary(byte[] value) {
        // Binary values are formatted as a UUID and byte values as hex; the value's own dispatch
        // decides which of the two applies.
        return formatUuid(value);
    }

    @Override
    public Object visitBytes(byte[] value) {
        return formatHex(value);
    }

    @Override
    public Object visitBoolean(Boolean visitable) {
        return formatBoolean(visitable);
    }

    @Override
    public Object visitString(String value) {
        return quoteString(value);
    }
}
