/*
 * Writes a document node on one line as "{ a, b }" and passes each field to the shared value
 * writer.
 */
package unnamed;

import java.util.List;

class CompactDocumentWriter extends NestedValueWriter {
    CompactDocumentWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        DocumentNode document = (DocumentNode) value;
        // Fields are always written with no projection style, whatever style the caller passed. An
        // empty document gives "{  }".
        ds = ProjectionStyle.NONE;
        append(builder, "{ ");

        boolean first = true;
        for (Field2 f : (List<Field2>) document.getFields()) {
            if (first) {
                first = false;
            } else {
                append(builder, ", ");
            }
            context.writeTo(f, builder, ds);
        }
        append(builder, " }");
    }
}
