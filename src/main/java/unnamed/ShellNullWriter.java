/*
 * Writes the shell literal null whatever the value is, with no import recorded.
 */
package unnamed;

class ShellNullWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellNullWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    append(builder, "null");
  }
}
