/*
 * Writes binary data, given as a BSON Binary or as a raw byte array, in the shell form
 * BinData(<subtype>, "<base64>").
 */
package unnamed;

import com.google.common.io.BaseEncoding;

import org.bson.types.Binary;

class BinaryLegacyWriter extends ScalarEncoder {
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
            type = 0;
        }

        append(builder, "BinData(");
        // Only PORTABLE mode fills the parentheses; any other mode writes just BinData(). The
        // subtype is printed as a signed decimal, and a raw byte array gives 0.
        switch (getOutput().getMode()) {
            case PORTABLE:
                append(builder, new Byte(type).toString());
                append(builder, ", \"");
                if (null != content) {
                    append(builder, BaseEncoding.base64().encode(content));
                }
                append(builder, "\"");
                break;
        }
        append(builder, ")");
    }
}
