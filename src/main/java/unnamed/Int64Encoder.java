package unnamed;

/**
 * Renders a Long as a Python Int64 call so that the 64-bit type survives.
 */
class Int64Encoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer to track imports.
     */
    Int64Encoder(PythonSerializer serializer) {

        writer = serializer;
    }

    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        Long value2 = (Long) value;

        writer.addImport("bson.int64.Int64");
        // The decimal form of the long is used, for example Int64(42).
        append(text, "Int64(" + value2.toString() + ")");
    }

    /** Formatter reference. */
    final PythonSerializer writer;
}
