/*
 * Turns supported inputs into a BOOLEAN Field2 by truthiness. Numbers are true when non-zero,
 * strings when they hold a non-whitespace character, and byte arrays when non-empty; a null
 * number, string or array gives false. Text, date and object-id bytes go to base-class methods
 * that return null.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Date;

public class BooleanValue extends BsonValueAdapter {
    public BooleanValue(String fieldName) {
        super(fieldName, BsonType.BOOLEAN);
    }
    
    //to boolean
    @Override
    public Field2 toBoolean(Boolean source) {
        // This is the only conversion that can store null: a null Boolean is wrapped as is.
        return this.wrapValue(source);
    }
    
    //to number
    @Override
    public Field2 toNumber(Double source) {
        // A Double NaN is non-zero and so maps to true; -0.0 compares equal to 0 and maps to
        // false.
        return this.toBoolean((source != null) && source != 0);
    }
    
    //to int
    @Override
    public Field2 toInt(Integer source) {
        return this.toBoolean((source != null) && source != 0);
    }
    
    //to long
    @Override
    public Field2 toLong(Long source) {
        return this.toBoolean((source != null) && source != 0L);
    }
    
    //to string
    @Override
    public Field2 toStringValue(String source) {
        // Only emptiness counts, not the word: "  " gives false, while "false" and "0" both give
        // true.
        return this.toBoolean(!Strings.nullToEmpty(source).trim().isEmpty());
    }
    
    //to binary
    @Override
    public Field2 toBinary(byte[] source) {
        // A zero-length array counts like null and gives false.
        return this.toBoolean(source != null && source.length > 0);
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
        return this.toBinary(source);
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
