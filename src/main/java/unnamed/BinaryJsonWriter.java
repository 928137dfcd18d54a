package unnamed;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;

class BinaryJsonWriter extends ScalarEncoder {
    @Override
    public void write(Object object, StringBuilder builder, ProjectionStyle ds) {
        byte[] content = null;
        byte type = 0;
        if (object instanceof Binary) {
            Binary oBinary = (Binary) object;
            content = oBinary.getData();
            type = oBinary.getType();
        } else if (object instanceof byte[]) {
            content = (byte[]) object;
            // A bare byte array is written as subtype 0.
            type = 0x0;
        }

        append(builder, "{ \"$binary\" : \"");

        if (null != content) {
            append(builder, BaseEncoding.base64().encode(content));
        }

        append(builder, "\", \"$type\" : \"");
        // The hex is padded to two digits, so type 5 gives "0x 5", then "0x05", then "05". A
        // negative byte is masked to its unsigned value first.
        String typeStr = String.format("0x%2s", Integer.toHexString(type & 0xFF));
        append(builder, typeStr.replace(' ', '0').substring(2));
        append(builder, "\" }");
    }
}
