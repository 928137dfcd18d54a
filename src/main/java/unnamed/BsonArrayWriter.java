/*
 * Renders a sized container as new BsonArray(), then one .Add(...) call per item on its own line,
 * with each item written through the shared value writer. The MongoDB.Bson import is recorded for
 * every container, empty or not.
 */
package unnamed;

class BsonArrayWriter extends ContainerConverter {

  final ShellValueAdapter generator;

  public BsonArrayWriter(ShellValueAdapter generator, ValueWriter writer, IterableWrapperFactory wrapper) {
    super(generator, writer, wrapper);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    SizedIterable list = findContainer(value);
    generator.addImport("MongoDB.Bson");
    // Two indent levels are pushed only when there are items, and both are popped at the end; an
    // empty container prints just new BsonArray() on one line.
    if (list.getSize() > 0) {
      indent();
    }
    append(builder, "new BsonArray()");
    if (list.getSize() > 0) {
      indent();
    }
    for (Object value2 : list) {
      generator.flushLine(builder);
      append(builder, ".Add(");
      int line = generator.getLineNumber();
      writeValue(value2, builder, style);
      // When the nested value moved the line counter on, the closing parenthesis goes on a fresh
      // line.
      if (generator.getLineNumber() > line) {
        generator.flushLine(builder);
      }
      append(builder, ")");
    }
    if (list.getSize() > 0) {
      outdent();
      outdent();
    }
  }
}
