/*
 * Turns each visited column value into Oracle SQL literal text: strings go through the dialect's
 * quoteLiteral, dates through formatTimestamp and byte arrays through toHex. Each visit method
 * calls a matching helper and returns a String typed as Object, which the dialect's formatValue
 * casts back.
 */
package unnamed;

import java.util.Date;

/**
 * Formats column values as Oracle SQL literals.
 */
class OracleValueVisitor implements ValueVisitor {

    final OracleDialect dialect;

    OracleValueVisitor(OracleDialect dialect) {
        this.dialect = dialect;
    }

    public String quoteString(String value) {
        return dialect.quoteLiteral(value);
    }

    public String booleanLiteral(Boolean value) {
        // Booleans become 1 or 0; a null Boolean throws NullPointerException on unboxing.
        return value ? "1" : "0";
    }

    public String rawLiteral(byte[] value) {
        // The hex string is wrapped in HEXTORAW, e.g. bytes 0x0A, 0xFF give HEXTORAW('0AFF').
        return String.format("HEXTORAW(%s)", dialect.toHex(value));
    }

    public String hexLiteral(byte[] value) {
        return dialect.toHex(value);
    }

    public String dateLiteral(Date value) {
        return OracleDialect.formatTimestamp(value);
    }

    public String doubleLiteral(Double value) {
        // The number is written with Java's toString inside quotes, e.g. 1.5 gives
        // TO_BINARY_DOUBLE('1.5').
        return "TO_BINARY_DOUBLE('" + value + "')";
    }

    public String integerLiteral(Integer value) {
        return value + "";
    }

    public String stringLiteral(String value) {
        return dialect.quoteLiteral(value);
    }

    public String longLiteral(Long value) {
        return value + "";
    }

    @Override
    public Object visitLong(Long value) {
        return longLiteral(value);
    }

    @Override
    public Object visitText(String value) {
        return stringLiteral(value);
    }

    @Override
    public Object visitInteger(Integer value) {
        return integerLiteral(value);
    }

    @Override
    public Object visitDouble(Double value) {
        return doubleLiteral(value);
    }

    @Override
    public Object visitDate(Date value) {
        return dateLiteral(value);
    }

    @Override
    public Object visitBinary(byte[] value) {
        // Unlike visitBytes, the quoted hex string is returned without HEXTORAW.
        return hexLiteral(value);
    }

    @Override
    public Object visitBytes(byte[] value) {
        return rawLiteral(value);
    }

    @Override
    public Object visitBoolean(Boolean value) {
        return booleanLiteral(value);
    }

    @Override
    public Object visitString(String value) {
        return quoteString(value);
    }
}
