/*
 * Renders a DBRef as a new DBRef(...) shell expression. It holds the quoted collection name, then
 * the id written through the shared value writer, then the quoted database name, which is added
 * only when one is set. Each argument is on its own line.
 */
package unnamed;

import com.mongodb.DBRef;

class ShellDBRefWriter extends ContextualConverter {

  final JavaScriptValueCodecs generator;

  public ShellDBRefWriter(JavaScriptValueCodecs generator, ValueWriter writer) {
    super(generator, writer);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder text, ProjectionStyle style) {
    DBRef data = (DBRef) value;
    generator.addImport("DBRef");
    append(text, "new DBRef(");
    indent();
    append(text, "\n" + generator.quote(data.getCollectionName()) + ",\n");
    writeValue(data.getId(), text, style);
    if (data.getDatabaseName() != null) {
      append(text, ",\n" + generator.quote(data.getDatabaseName()));
    }
    outdent();
    append(text, "\n)");
  }
}
