/*
 * Produces NULL-typed fields. Every conversion ignores its input and wraps a null value, and every
 * visit method routes to one of these overrides. So any visited value yields a field with this
 * converter's name, type NULL and no value. fromBson returns it for columns whose declared type is
 * NULL, so those columns still produce a named field instead of the null returned by base
 * conversions.
 */
package unnamed;

import java.util.Date;

public class NullValue extends BsonValueAdapter {
    public NullValue(String fieldName) {
        super(fieldName, BsonType.NULL);
    }
    
    //to string
    @Override
    public Field2 toStringValue(String source) {
        // The source is discarded, so even a non-empty string gives a null value.
        return this.wrapValue(null);
    }
    
    //to boolean
    @Override
    public Field2 toBoolean(Boolean source) {
        return this.wrapValue(null);
    }
    
    //to binary
    @Override
    public Field2 toBinary(byte[] source) {
        return this.wrapValue(null);
    }
   
    //to object id
    @Override
    public Field2 toObjectId(byte[] source) {
        // Every base conversion is overridden, object id included, so no call here reaches a base
        // null return.
        return this.wrapValue(null);
    }
   
    //to date
    @Override
    public Field2 toDate(Date source) {
        return this.wrapValue(null);
    }
    
    //to number
    @Override
    public Field2 toNumber(Double source) {
        return this.wrapValue(null);
    }
    
    //to int
    @Override
    public Field2 toInt(Integer source) {
        return this.wrapValue(null);
    }
    
    //parse expression
    @Override
    public Field2 parseExpression(String source) {
        // Text is not parsed at all, so malformed input cannot fail here.
        return this.wrapValue(null);
    }
    
    //to long
    @Override
    public Field2 toLong(Long source) {
        return this.wrapValue(null);
    }
    
    //visit long
    @Override
    public Object visitLong(Long source) {
        return this.toLong(source);
    }
    
    //visit text
    @Override
    public Object visitText(String source) {
        return this.parseExpression(source);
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
        return this.toObjectId(source);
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
