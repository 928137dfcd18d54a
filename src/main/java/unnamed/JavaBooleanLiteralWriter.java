/*
 * Renders a Boolean as the Java literal true or false; the unboxing means a null value cannot be
 * handled here.
 */
package unnamed;

class JavaBooleanLiteralWriter extends ScalarEncoder {

  final JavaValueFormatter generator;

  JavaBooleanLiteralWriter(JavaValueFormatter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Boolean bool = (Boolean) value;
    append(builder, bool ? "true" : "false");
  }
}
