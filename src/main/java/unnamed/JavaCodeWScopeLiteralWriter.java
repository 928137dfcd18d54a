/*
 * Renders a CodeWScope as a Java new CodeWScope(...) expression, with the escaped code string and
 * the scope on their own lines. The scope is written through the shared value writer.
 */
package unnamed;

import org.bson.types.CodeWScope;

class JavaCodeWScopeLiteralWriter extends ContextualConverter {

  final JavaValueFormatter generator;

  public JavaCodeWScopeLiteralWriter(JavaValueFormatter generator, ValueWriter writer) {
    super(generator, writer);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    CodeWScope data = (CodeWScope) value;
    generator.addImport("org.bson.types.CodeWScope");
    // The outer indent wraps the whole expression and the inner one wraps the arguments. The inner
    // one is popped before the closing parenthesis, so that parenthesis lines up with the call.
    indent();
    append(builder, "new CodeWScope(");
    indent();
    generator.flushLine(builder);
    append(builder, generator.quote(data.getCode()) + ",");
    generator.flushLine(builder);
    writeValue(data.getScope(), builder, style);
    outdent();
    generator.flushLine(builder);
    append(builder, ")");
    outdent();
  }
}
