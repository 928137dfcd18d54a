/*
 * Writes a document entry as its quoted key, a comma and its value rendered through the shared
 * value writer. For example, key a with value 1 gives "a", 1. The unchecked cast assumes that keys
 * are strings.
 */
package unnamed;

import java.util.Map;

class MapEntryWriter extends ContextualConverter {
    final JavaValueFormatter context;

    public MapEntryWriter(JavaValueFormatter context, ValueWriter valueWriter) {
        super(context, valueWriter);
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        Map.Entry<String,Object> entry = (Map.Entry<String,Object>) o;

        write(writer, context.quote(entry.getKey()));
        write(writer, ", ");
        writeValue(entry.getValue(), writer, style);
    }
}
