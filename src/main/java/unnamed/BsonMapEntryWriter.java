/*
 * Renders a map entry as its quoted key, a comma and the value written through the shared value
 * writer.
 */
package unnamed;

import java.util.Map;

class BsonMapEntryWriter extends ContextualConverter {

  final ShellValueAdapter generator;

  public BsonMapEntryWriter(ShellValueAdapter generator, ValueWriter writer) {
    super(generator, writer);
    this.generator = generator;
  }

  @Override
  public void writeTo(Object value, StringBuilder builder, ProjectionStyle style) {
    Map.Entry mapEntry = (Map.Entry) value;
    // The key is cast to String, so an entry with a non-String key fails here with a
    // ClassCastException.
    append(builder, generator.quote((String) mapEntry.getKey()));
    append(builder, ", ");
    writeValue(mapEntry.getValue(), builder, style);
  }
}
