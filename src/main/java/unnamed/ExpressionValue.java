/*
 * Parses text into structured values for array, object and document columns. Text and string input
 * both go through BsonValueUtil.parseValue, and the resulting field is renamed to this converter's
 * field. Numbers, dates, bytes and booleans fall through to base conversions that return null.
 */
package unnamed;

import java.util.Date;

public class ExpressionValue extends BsonValueAdapter {
    public ExpressionValue(String fieldName) {
        // Uses the one-argument constructor, so the type is null; the parsed field carries
        // whatever type the parser assigns.
        super(fieldName);
    }
    
    //parse expression
    @Override
    public Field2 parseExpression(String source) {
        try {
            Field2 bsonValue = BsonValueUtil.parseValue(source, true);
            // The parser's field is not tied to this column, so the name is set afterwards.
            bsonValue.setName(this.fieldName);
            return bsonValue;
        }
        catch (JsonParseException e) {
            // Input that fails to parse yields null instead of falling back to a plain string,
            // unlike UntypedValue.
            return null;
        }
    }
    
    //to string
    @Override
    public Field2 toStringValue(String source) {
        return this.parseExpression(source);
    }
    
    //visit long
    @Override
    public Object visitLong(Long source) {
        return super.toLong(source);
    }
    
    //visit text
    @Override
    public Object visitText(String source) {
        return this.parseExpression(source);
    }
    
    //visit int
    @Override
    public Object visitInteger(Integer source) {
        return super.toInt(source);
    }
    
    //visit double
    @Override
    public Object visitDouble(Double source) {
        return super.toNumber(source);
    }
    
    //visit date
    @Override
    public Object visitDate(Date source) {
        return super.toDate(source);
    }
    
    //visit binary
    @Override
    public Object visitBinary(byte[] source) {
        return super.toObjectId(source);
    }
    
    //visit bytes
    @Override
    public Object visitBytes(byte[] source) {
        return super.toBinary(source);
    }
    
    //visit boolean
    @Override
    public Object visitBoolean(Boolean source) {
        return super.toBoolean(source);
    }
    
    //visit string
    @Override
    public Object visitString(String source) {
        return this.toStringValue(source);
    }
}
