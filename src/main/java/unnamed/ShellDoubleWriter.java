/*
 * Renders a Double as a shell number literal, mapping NaN and the infinities to NaN, Infinity and
 * -Infinity.
 */
package unnamed;

class ShellDoubleWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellDoubleWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Double data = (Double) value;
    // In a sort clause the value is cut down to an int, so -1.0 prints as -1 and 1.9 as 1.
    if (style == ProjectionStyle.SORT_CLAUSE) {
      append(builder, String.format("%d", data.intValue()));
    } else if (data.isNaN()) {
      append(builder, "NaN");
    } else if (data.isInfinite()) {
      append(builder, data > 0 ? "Infinity" : "-Infinity");
    } else {
      append(builder, data.toString());
    }
  }
}
