/*
 * Writes a Double as Java source. NaN and the infinities are mapped to the Double class constants,
 * because Double.toString would give NaN or Infinity, and neither is a Java literal.
 */
package unnamed;

class DoubleValueWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    DoubleValueWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        Double d = (Double) o;
        if (d.isNaN())
            write(writer, "Double.NaN");
        else if (d.isInfinite()) {
            write(writer, d > 0 ? "Double.POSITIVE_INFINITY" : "Double.NEGATIVE_INFINITY");
        } else
            write(writer, d.toString());
    }
}
