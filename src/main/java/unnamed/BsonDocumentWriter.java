/*
 * Renders a sized container as new BsonDocument(), then one .Add(...) call per item, with each
 * item written through the shared value writer. A map entry rendered by the entry writer as "key",
 * value fills the two-argument form.
 */
package unnamed;

class BsonDocumentWriter extends ContainerConverter {

  final ShellValueAdapter generator;

  public BsonDocumentWriter(ShellValueAdapter generator, ValueWriter writer, IterableWrapperFactory wrapper) {
    super(generator, writer, wrapper);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    SizedIterable list = findContainer(value);
    generator.addImport("MongoDB.Bson");
    // Indenting happens only for non-empty containers and is undone at the end; an empty one
    // prints new BsonDocument() inline.
    if (list.getSize() > 0) {
      indent();
    }
    append(builder, "new BsonDocument()");
    if (list.getSize() > 0) {
      indent();
    }
    for (Object value2 : list) {
      generator.flushLine(builder);
      append(builder, ".Add(");
      int line = generator.getLineNumber();
      writeValue(value2, builder, style);
      // A value that spanned lines gets its closing parenthesis on a new line.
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
