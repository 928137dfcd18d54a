package unnamed;

import java.util.regex.Pattern;

/**
 * Renders a Pattern as a Python Regex call, adding a flag string only when flags are set.
 */
class RegexEncoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer to track imports.
     */
    RegexEncoder(PythonSerializer serializer) {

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

        Pattern value2 = (Pattern) value;

        writer.addImport("bson.regex.Regex");
        // The pattern text uses unicodeQuote while the flag string uses plain quote; when the
        // flags are 0 the second argument is left out entirely.
        append(text, "Regex(" + writer.unicodeQuote(value2.pattern())
          + (value2.flags() == 0 ? "" : (", " + writer.quote(RegexFlags.toFlagString(value2.flags())))) + ")");
    }

    /** Formatter reference. */
    final PythonSerializer writer;
}
