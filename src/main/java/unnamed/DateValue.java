/*
 * Converts values into Field2 results of the column's date type, DATE or TIMESTAMP as chosen in
 * fromBson. Dates are stored as given, and int or long inputs are read as milliseconds since the
 * epoch. Every other input kind, strings included, ends in a base conversion that returns null.
 */
package unnamed;

import java.util.Date;

public class DateValue extends BsonValueAdapter {
    protected DateValue(String fieldName, BsonType type) {
        super(fieldName, type);
    }

    //to date
    @Override
    public Field2 toDate(Date source) {
        return this.wrapValue(source);
    }
    
    //to int
    @Override
    public Field2 toInt(Integer source) {
        // The Integer is unboxed and widened to a long, so 1000 becomes one second after the
        // epoch; source must be non-null for the unboxing.
        return this.toDate(new Date(source));
    }
   
    //to long
    @Override
    public Field2 toLong(Long source) {
        return this.toDate(new Date(source));
    }
   
    //to string
    @Override
    public Field2 toStringValue(String source) {
        // Strings are not parsed as dates: the base method returns null, and visitString reaches
        // it through this override.
        return super.toStringValue(source);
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
        // Doubles are not read as timestamps; the base conversion returns null.
        return super.toNumber(source);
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
        return super.toBoolean(source);
    }
    
    //visit string
    @Override
    public Object visitString(String source) {
        return this.toStringValue(source);
    }
}
