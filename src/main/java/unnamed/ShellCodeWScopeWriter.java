/*
 * Renders a CodeWScope as new Code(...), with the quoted code and the scope on separate indented
 * lines. The scope is written through the shared value writer.
 */
package unnamed;

import org.bson.types.CodeWScope;

class ShellCodeWScopeWriter extends ContextualConverter {

  final JavaScriptValueCodecs generator;

  public ShellCodeWScopeWriter(JavaScriptValueCodecs generator, ValueWriter writer) {
    super(generator, writer);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    CodeWScope data = (CodeWScope) value;
    generator.addImport("Code");
    append(builder, "new Code(");
    indent();
    generator.flushLine(builder);
    append(builder, generator.quote(data.getCode()) + ",");
    generator.flushLine(builder);
    writeValue(data.getScope(), builder, style);
    // Outdenting before the last flush puts the closing parenthesis back at the depth where new
    // Code( began.
    outdent();
    generator.flushLine(builder);
    append(builder, ")");
  }
}
