/*
 * Converts inputs into a field of the column's numeric type, NUMBER, NUMBER_INT, NUMBER_LONG or
 * NUMBER_DECIMAL as passed in by fromBson. Integers, longs and doubles are wrapped unchanged,
 * dates become epoch milliseconds, and booleans become 1 or 0. Strings are parsed according to the
 * column type. Text, binary and byte input go to base conversions that return null.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Date;

public class NumberValue extends BsonValueAdapter {
    public NumberValue(String fieldName, BsonType type) {
        super(fieldName, type);
    }
    
    //to date
    @Override
    public Field2 toDate(Date source) {
        // A null date stores 0L, so the field always holds a Long here.
        return this.wrapValue((source != null) ? source.getTime() : 0L);
    }
   
    //to int
    @Override
    public Field2 toInt(Integer source) {
        // The value is not converted to the column type: an Integer stays an Integer even on a
        // NUMBER_LONG column.
        return this.wrapValue(source);
    }
    
    //to long
    @Override
    public Field2 toLong(Long source) {
        return this.wrapValue(source);
    }
    
    //to boolean
    @Override
    public Field2 toBoolean(Boolean source) {
        // Null counts as false, so the result is always the Integer 1 or 0.
        return this.wrapValue((source != null) && source ? 1 : 0);
    }
    
    //to number
    @Override
    public Field2 toNumber(Double source) {
        return this.wrapValue(source);
    }
   
    //to string
    @Override
    public Field2 toStringValue(String source) {
        // Null or empty strings store Integer 0 whatever the column type; a string of spaces is
        // not empty and goes on to parsing.
        if (Strings.isNullOrEmpty(source)) {
            return this.wrapValue(0);
        }
        // Example: on a NUMBER_INT column "42" stores 42, while "4.2" or "abc" throws
        // NumberFormatException and ends in the base method, which returns null.
        try {
            switch (this.type) {
                case NUMBER_INT: {
                    return this.wrapValue(Integer.parseInt(source));
                }
                case NUMBER_LONG: {
                    return this.wrapValue(Long.parseLong(source));
                }
                case NUMBER: {
                    return this.wrapValue(Double.parseDouble(source));
                }
                case NUMBER_DECIMAL: {
                    return this.wrapValue(NumberParser.parseDecimal(source));
                }
                // Types other than the four numeric ones also fall back to the base null result.
                default: {
                    return super.toStringValue(source);
                }
            }
        }
        catch (Exception e) {
            return super.toStringValue(source);
        }
    }
    
    //visit long
    @Override
    public Object visitLong(Long source) {
        return this.toLong(source);
    }
    
    //visit text
    @Override
    public Object visitText(String source) {
        return super.parseExpression(source);
    }
    
    //visit int
    @Override
    public Object visitInteger(Integer source) {
        return this.toInt(source);
    }
    
    //visit double
    @Override
    public Object visitDouble(Double source) {
        return this.toNumber(source);
    }
    
    //visit date
    @Override
    public Object visitDate(Date source) {
        return this.toDate(source);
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
        return this.toBoolean(source);
    }
    
    //visit string
    @Override
    public Object visitString(String source) {
        return this.toStringValue(source);
    }
}
