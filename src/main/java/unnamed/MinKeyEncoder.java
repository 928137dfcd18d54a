package unnamed;

/**
 * Renders the MinKey marker as a call to the Python MinKey constructor. The value itself is
 * ignored; only the import and the call are written.
 */
class MinKeyEncoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer to track imports.
     */
    MinKeyEncoder(PythonSerializer serializer) {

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

        // The import is recorded so that the generated script defines MinKey before it is used.
        writer.addImport("bson.min_key.MinKey");
        append(text, "MinKey()");
    }

    /** Formatter reference. */
    final PythonSerializer writer;
}
