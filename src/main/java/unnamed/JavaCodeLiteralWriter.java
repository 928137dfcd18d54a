/*
 * Renders a Code value as new Code(...) around its code string, escaped and quoted with Java
 * string rules.
 */
package unnamed;

import org.bson.types.Code;

class JavaCodeLiteralWriter extends ScalarEncoder {

  final JavaValueFormatter generator;

  JavaCodeLiteralWriter(JavaValueFormatter generator) {
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Code data = (Code) value;
    generator.addImport("org.bson.types.Code");
    append(builder, "new Code(" + generator.quote(data.getCode()) + ")");
  }
}
