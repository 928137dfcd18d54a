/*
 * Writes a document node over several lines: an opening brace, each field on its own line one
 * indent deeper, then the closing brace back at the outer indent.
 */
package unnamed;

import java.util.List;

class DocumentShellWriter extends NestedValueWriter {
    DocumentShellWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        DocumentNode document = (DocumentNode) value;
        // Fields are always written with no projection style. Each ", " ends the previous field's
        // line.
        ds = ProjectionStyle.NONE;
        append(builder, "{ ");
        newLine(builder);
        increaseIndent();

        boolean first = true;
        for (Field2 f : (List<Field2>) document.getFields()) {
            if (first) {
                first = false;
            } else {
                append(builder, ", ");
                newLine(builder);
            }
            indent(builder);
            context.writeTo(f, builder, ds);
        }
        newLine(builder);
        decreaseIndent();
        indent(builder);
        append(builder, "}");
    }
}
