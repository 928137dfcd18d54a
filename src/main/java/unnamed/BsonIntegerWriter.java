/*
 * Renders an Integer as its plain decimal text, so -7 prints as -7, with no import recorded.
 */
package unnamed;

class BsonIntegerWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonIntegerWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Integer data = (Integer) value;
    append(builder, data.toString());
  }
}
