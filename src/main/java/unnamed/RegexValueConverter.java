/*
 * Converter for the REGEX BSON type: strings are compiled into a Pattern, and the other visited
 * values go to the matching helpers inherited from BsonValueAdapter.
 */
package unnamed;

import java.util.Date;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexValueConverter extends BsonValueAdapter {

    public RegexValueConverter(String context) {
        super(context, BsonType.REGEX);
    }

    @Override
    public Field2 toStringValue(String value) {
        // An invalid pattern yields null instead of an exception, so callers must handle a missing
        // field.
        try {
            return super.wrapValue(Pattern.compile(value));
        } catch (PatternSyntaxException ex) {
            return null;
        }
    }


    // Visitor overrides

    @Override
    public Object visitLong(Long value) {
        // The explicit super calls use BsonValueAdapter's helpers even if a subclass overrides
        // them; only visitString dispatches virtually, through toStringValue.
        return super.toLong(value);
    }

    @Override
    public Object visitText(String text) {
        return super.parseExpression(text);
    }

    @Override
    public Object visitInteger(Integer value) {
        return super.toInt(value);
    }

    @Override
    public Object visitDouble(Double value) {
        return super.toNumber(value);
    }

    @Override
    public Object visitDate(Date value) {
        return super.toDate(value);
    }

    @Override
    public Object visitBinary(byte[] value) {
        return super.toObjectId(value);
    }

    @Override
    public Object visitBytes(byte[] value) {
        return super.toBinary(value);
    }

    @Override
    public Object visitBoolean(Boolean value) {
        return super.toBoolean(value);
    }

    @Override
    public Object visitString(String value) {
        return toStringValue(value);
    }
}
