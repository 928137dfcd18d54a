/*
 * Renders a Double as a number literal, or as Double constant names for NaN and positive or
 * negative infinity.
 */
package unnamed;

class BsonDoubleWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonDoubleWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Double data = (Double) value;
    if (data.isNaN()) {
      append(builder, "Double.NaN");
    } else if (data.isInfinite()) {
      append(builder, data > 0 ? "Double.PositiveInfinity" : "Double.NegativeInfinity");
    } else {
      // Uses Java's Double.toString text, so 1.5 prints as 1.5 and 1e20 as 1.0E20.
      append(builder, data.toString());
    }
  }
}
