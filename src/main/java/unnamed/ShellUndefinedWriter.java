/*
 * Writes the shell literal undefined whatever the value is, with no import recorded.
 */
package unnamed;

class ShellUndefinedWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellUndefinedWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    append(builder, "undefined");
  }
}
