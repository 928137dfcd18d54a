package unnamed;

import org.bson.types.Decimal128;

/**
 * Renders a Decimal128 as a Decimal128.parse call on its string form.
 */
class Decimal128Encoder extends ScalarEncoder {

    /**
     * Construct a new converter.
     * 
     * @param formatter Var formatter to track imports.
     */
    Decimal128Encoder(JavaValueFormatter formatter) {

        writer = formatter;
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

        Decimal128 value2 = (Decimal128) value;

        writer.addImport("org.bson.types.Decimal128");
        // The decimal travels as its string form, so the generated code keeps the exact digits.
        append(text, "Decimal128.parse(" + writer.quote(value2.toString()) + ")");
    }

    /** Formatter reference. */
    final JavaValueFormatter writer;
}
