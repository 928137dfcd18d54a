/*
 * Renders a String as a literal, leaving all escaping and quoting to the adapter's quote method.
 */
package unnamed;

class BsonStringWriter extends ScalarEncoder {

  final ShellValueAdapter generator;

  BsonStringWriter(ShellValueAdapter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    String data = (String) value;
    append(builder, generator.quote(data));
  }
}
