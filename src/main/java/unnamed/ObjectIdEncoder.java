package unnamed;

import org.bson.types.ObjectId;

/**
 * Renders an ObjectId as a Python ObjectId call built from its hex string.
 */
class ObjectIdEncoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer to track imports.
     */
    ObjectIdEncoder(PythonSerializer serializer) {

        writer = serializer;
    }

    /**
     * @see ScalarEncoder#writeValue(Object, StringBuilder, ProjectionStyle)
     * @param value
     * @param text
     * @param style
     */
    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        ObjectId value2 = (ObjectId) value;

        writer.addImport("bson.objectid.ObjectId");
        // The hex string rebuilds the same id; for example, a 24-character hex value gives
        // ObjectId('…') with those exact characters.
        append(text, "ObjectId(" + writer.quote(value2.toHexString()) + ")");
    }

    /** Formatter reference. */
    final PythonSerializer writer;
}
