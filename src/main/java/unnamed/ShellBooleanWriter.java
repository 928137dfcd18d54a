/*
 * Renders a Boolean as the shell literal true or false.
 */
package unnamed;

class ShellBooleanWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellBooleanWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Boolean bool = (Boolean) value;
    append(builder, bool ? "true" : "false");
  }
}
