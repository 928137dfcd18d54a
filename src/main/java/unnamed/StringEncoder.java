package unnamed;

/**
 * Renders a Java String as a Python string literal through unicodeQuote.
 */
class StringEncoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer used for quoting.
     */
    StringEncoder(PythonSerializer serializer) {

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

        String str = (String) value;
        
        // Every string goes through unicodeQuote, so characters outside ASCII are handled the same
        // way as in entry keys and regex patterns.
        append(text, writer.unicodeQuote(str));
    }

    /** Formatter reference. */
    final PythonSerializer writer;
}
