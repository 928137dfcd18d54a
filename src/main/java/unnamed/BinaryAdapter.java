/*
 * Renders a BSON binary value as C# source text that builds a BsonBinaryData, registering the
 * MongoDB.Bson import with the shared ShellValueAdapter first. The bytes become a comma separated
 * list of two digit hex literals, and the numeric sub type picks the BsonBinarySubType member. An
 * unrecognized sub type falls back to UserDefined and queues a comment carrying the raw number.
 */
package unnamed;

import java.io.StringWriter;

import org.bson.types.Binary;

/**
 * Writes binary data as a native C# BsonBinaryData value with its sub type.
 */
class BinaryAdapter extends ScalarEncoder {
    final ShellValueAdapter context;

    BinaryAdapter(ShellValueAdapter context) {
        this.context = context;
    }
    
    @Override
    public void translate(Object value, StringBuilder text, ProjectionStyle style) {
        Binary binary = (Binary)value;
        final String bsonAssemblyName = "MongoDB.Bson";

        context.addImport(bsonAssemblyName);

        StringWriter buf = new StringWriter();
        byte[] data = binary.getData();
        // A non-empty list gets one space on each side, so bytes 1, 2, -1 give "{ 0x01, 0x02, 0xff
        // }", while an empty array gives "{}".
        if (data.length > 0)
            buf.write(" ");
        for (int i = 0; i < data.length; ++i) {
            if (i > 0)
                buf.write(", ");
            // Masking with 0xff gives the unsigned value, so -1 prints as 0xff rather than
            // 0xffffffff.
            buf.write(String.format("0x%02x", data[i] & 0xff));
        }
        if (data.length > 0)
            buf.write(" ");

        final String subType;

        switch (binary.getType()) {
            case 0:
                subType = "Binary";
                break;
            case 1:
                subType = "Function";
                break;
            case 2:
                // OldBinary
                subType = "OldBinary";
                break;
            case 3:
                // UUIDLegacy
                subType = "UuidLegacy, GuidRepresentation.JavaLegacy";
                break;
            case 4:
                // UUIDStandard
                subType = "UuidStandard, GuidRepresentation.Standard";
                break;
            case 5:
                // MD5
                subType = "MD5";
                break;
            case -128:
                subType = "UserDefined";
                break;
            default:
                // Unknown
                final String msg = " // " + binary.getType();
                context.enqueueText(msg);
                subType = "UserDefined";
        }

        append(text, "new BsonBinaryData(new byte[] {" + buf.toString() + "}, BsonBinarySubType." + subType + ")");
    }
}
