package unnamed;

/**
 * Renders the MaxKey marker as a call to the Python MaxKey constructor. The value itself is
 * ignored; only the import and the call are written.
 */
class MaxKeyEncoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer to track imports.
     */
    MaxKeyEncoder(PythonSerializer serializer) {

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

        // The import is recorded so that the generated script defines MaxKey before it is used.
        writer.addImport("bson.max_key.MaxKey");
        append(text, "MaxKey()");
    }

    /** Formatter reference. */
    final PythonSerializer writer;
}
