/*
 * Converts incoming cell values into BINARY-typed Field2 results for one field, and fromBson
 * returns it for BINARY columns. Byte arrays from visitBinary or visitBytes become org.bson Binary
 * values, and booleans become one-byte Binary values. Long, int, double, date, text and string
 * inputs go to the base class, whose conversions return null.
 */
package unnamed;

import java.util.Date;

import org.bson.types.Binary;

public class BinaryValue extends BsonValueAdapter {
    public BinaryValue(String fieldName) {
        super(fieldName, BsonType.BINARY);
    }
    
    //to binary
    @Override
    public Field2 toBinary(byte[] source) {
        // A null array yields an empty Binary rather than a null value, so the field always
        // carries a Binary.
        return this.wrapValue((source != null) ? new Binary(source) : new Binary(new byte[0]));
    }
    
    //to object id
    @Override
    public Field2 toObjectId(byte[] source) {
        return this.toBinary(source);
    }
    
    //to boolean
    @Override
    public Field2 toBoolean(Boolean source) {
        // true becomes the one-byte array {1} and false becomes {0}; the Boolean is unboxed, so
        // source must be non-null.
        return this.toBinary(new byte[]{(byte)(source ? 1 : 0)});
    }
    
    //visit long
    @Override
    public Object visitLong(Long source) {
        return super.toLong(source);
    }
    
    //visit text
    @Override
    public Object visitText(String source) {
        return super.parseExpression(source);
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
        // Object-id input is stored as plain binary here: toObjectId delegates straight to
        // toBinary.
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
        return super.toStringValue(source);
    }
}
