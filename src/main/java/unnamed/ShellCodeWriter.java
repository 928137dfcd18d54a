/*
 * Renders a Code value as new Code(...) around its quoted code string, recording the Code import.
 */
package unnamed;

import org.bson.types.Code;

class ShellCodeWriter extends ScalarEncoder {

  final JavaScriptValueCodecs generator;

  ShellCodeWriter(JavaScriptValueCodecs generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Code data = (Code) value;
    generator.addImport("Code");
    append(builder, "new Code(" + generator.quote(data.getCode()) + ")");
  }
}
