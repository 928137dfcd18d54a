/*
 * Converts byte input into ObjectId fields for OBJECT_ID columns. Binary and plain byte input both
 * reach toBinary, which brings the bytes to the twelve an ObjectId needs. All other input kinds go
 * to base conversions that return null. toTwelveBytes is public and static, and UntypedValue
 * reuses it for its own object ids.
 */
package unnamed;

import java.util.Arrays;
import java.util.Date;

import org.bson.types.ObjectId;

public class ObjectIdValue extends BsonValueAdapter {
    public ObjectIdValue(String fieldName) {
        super(fieldName, BsonType.OBJECT_ID);
    }
    
    //to twelve bytes
    public static byte[] toTwelveBytes(byte[] source) {
        if (source == null) {
            return new byte[12];
        }
        if (source.length < 12) {
            return Arrays.copyOf(source, 12);
        }
        if (source.length > 12) {
            return Arrays.copyOfRange(source, source.length - 12, source.length);
        }
        return source;
    }
    
    //to binary
    @Override
    public Field2 toBinary(byte[] source) {
        // Null goes to the base method and yields null, so this path never builds an ObjectId from
        // the zero-filled array.
        return (source == null) ? super.toBinary(source) : this.wrapValue(new ObjectId(toTwelveBytes(source)));
    }
    
    //to object id
    @Override
    public Field2 toObjectId(byte[] source) {
        return this.toBinary(source);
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
        return super.toBoolean(source);
    }
    
    //visit string
    @Override
    public Object visitString(String source) {
        return super.toStringValue(source);
    }
}
