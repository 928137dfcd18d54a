/*
 * Converts values for columns with no usable declared type, taking the field type from the Java
 * type of each input. Strings become STRING, booleans BOOLEAN, doubles NUMBER, ints NUMBER_INT,
 * longs NUMBER_LONG, dates DATE, plain bytes BINARY and binary bytes OBJECT_ID. Each visit method
 * routes to its own override here, so no input kind falls back to a base null result. Text is
 * parsed as a structured expression and kept as a plain string when parsing fails.
 */
package unnamed;

import java.util.Date;

import org.bson.types.Binary;
import org.bson.types.ObjectId;

public class UntypedValue extends BsonValueAdapter {
    public UntypedValue(String fieldName) {
        // Built without a type, so wrapValue would stamp null; each conversion instead passes an
        // explicit type to createValue.
        super(fieldName);
    }
    
    //create value
    @Override
    protected Field2 createValue(BsonType type, Object value) {
        return new Field2(this.fieldName, type, value);
    }
    
    //to string
    @Override
    public Field2 toStringValue(String source) {
        return this.createValue(BsonType.STRING, source);
    }
    
    //to boolean
    @Override
    public Field2 toBoolean(Boolean source) {
        return this.createValue(BsonType.BOOLEAN, source);
    }
    
    //to binary
    @Override
    public Field2 toBinary(byte[] source) {
        // Null bytes store an empty Binary rather than null.
        return this.createValue(BsonType.BINARY, (source != null) ? new Binary(source) : new Binary(new byte[0]));
    }
    
    //to object id
    @Override
    public Field2 toObjectId(byte[] source) {
        // Bytes are padded or trimmed to twelve by toTwelveBytes; null bytes produce a newly
        // generated ObjectId, which differs on every call.
        return this.createValue(BsonType.OBJECT_ID, (source != null) ? new ObjectId(ObjectIdValue.toTwelveBytes(source)) : new ObjectId());
    }
    
    //to date
    @Override
    public Field2 toDate(Date source) {
        return this.createValue(BsonType.DATE, source);
    }
    
    //to number
    @Override
    public Field2 toNumber(Double source) {
        return this.createValue(BsonType.NUMBER, source);
    }
    
    //to int
    @Override
    public Field2 toInt(Integer source) {
        return this.createValue(BsonType.NUMBER_INT, source);
    }
    
    //parse expression
    @Override
    public Field2 parseExpression(String source) {
        try {
            // The parsed field keeps the parser's type but takes this converter's field name.
            Field2 bsonValue = BsonValueUtil.parseValue(source, true);
            bsonValue.setName(this.fieldName);
            return bsonValue;
        }
        catch (JsonParseException e) {
            // On a parse failure the raw text is kept as a STRING field, so text input gets a
            // field here where ExpressionValue returns null.
            return this.createValue(BsonType.STRING, source);
        }
    }
    
    //to long
    @Override
    public Field2 toLong(Long source) {
        return this.createValue(BsonType.NUMBER_LONG, source);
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
