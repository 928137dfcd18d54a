/*
 * Converter for the STRING BSON type: each input kind is rendered as text, by Base64, by an
 * ObjectId or by TextUtils.asString, and then wrapped through BsonValueAdapter.wrapValue. The
 * visitor methods call these overrides virtually, so a visited Long, Date or boolean is stored in
 * its text form.
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import java.util.Date;

import org.bson.types.ObjectId;

public class StringValueConverter extends BsonValueAdapter {

    public StringValueConverter(String context) {
        super(context, BsonType.STRING);
    }


    @Override
    public Field2 toStringValue(String value) {
        return super.wrapValue(TextUtils.asString(value));
    }


    @Override
    public Field2 toBoolean(Boolean value) {
        return super.wrapValue(TextUtils.asString(value));
    }

    @Override
    public Field2 toBinary(byte[] value) {
        // Raw bytes become padded Base64 text, e.g. bytes 1, 2, 3 encode to "AQID".
        return super.wrapValue(BaseEncoding.base64().encode(value));
    }

    @Override
    public Field2 toObjectId(byte[] oid) {
        // The bytes must form a valid ObjectId, which takes exactly 12 bytes; the org.bson
        // constructor throws IllegalArgumentException otherwise.
        return super.wrapValue(TextUtils.asString(new ObjectId(oid)));
    }

    @Override
    public Field2 toDate(Date value) {
        return super.wrapValue(TextUtils.asString(value));
    }

    @Override
    public Field2 toNumber(Double value) {
        return super.wrapValue(TextUtils.asString(value));
    }

    @Override
    public Field2 toInt(Integer value) {
        return super.wrapValue(TextUtils.asString(value));
    }

    @Override
    public Field2 parseExpression(String value) {
        return super.wrapValue(TextUtils.asString(value));
    }

    @Override
    public Field2 toLong(Long value) {
        return super.wrapValue(TextUtils.asString(value));
    }


    // Visitor overrides

    @Override
    public Object visitLong(Long value) {
        // These calls are virtual, so a subclass that overrides a to* method also changes what the
        // visitor produces.
        return toLong(value);
    }

    @Override
    public Object visitText(String text) {
        return parseExpression(text);
    }

    @Override
    public Object visitInteger(Integer value) {
        return toInt(value);
    }

    @Override
    public Object visitDouble(Double value) {
        return toNumber(value);
    }

    @Override
    public Object visitDate(Date value) {
        return toDate(value);
    }

    @Override
    public Object visitBinary(byte[] value) {
        // visitBinary treats its bytes as an ObjectId, while visitBytes encodes them as Base64.
        return toObjectId(value);
    }

    @Override
    public Object visitBytes(byte[] value) {
        return toBinary(value);
    }

    @Override
    public Object visitBoolean(Boolean value) {
        return toBoolean(value);
    }

    @Override
    public Object visitString(String value) {
        return toStringValue(value);
    }
}
