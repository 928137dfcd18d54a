/*
 * Writes an array node as "[ a, b ]", optionally preceded by a field label, and passes each
 * element back to the shared value writer.
 */
package unnamed;

import java.util.List;

class ArrayFieldWriter extends NestedValueWriter {
    ArrayFieldWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        ArrayNode arr = (ArrayNode) value;

        // The full-path style labels the array with the node's full path and writes label and
        // elements with no projection style. The value-only style drops the label. Otherwise a
        // named node is labelled with its own name, written in the incoming style.
        if (ProjectionStyle.FIELD_WITH_FULL_PATHNAME == ds) {
            context.writeTo(arr.getFullPathName(), builder, ProjectionStyle.NONE);
            append(builder, " : ");
            ds = ProjectionStyle.NONE;
        } else if (ProjectionStyle.FIELD_VALUE_ONLY == ds) {
            ds = ProjectionStyle.NONE;
        } else if (!arr.isUnnamed()) {
            String fName = arr.getName();
            context.writeTo(fName, builder, ds);
            append(builder, " : ");
        }

        append(builder, "[ ");
        boolean first = true;
        for (Field2 f : (List<Field2>) arr.getElements()) {
            if (first) {
                first = false;
            } else {
                append(builder, ", ");
            }

            context.writeTo(f, builder, ds);
        }
        append(builder, " ]");
    }
}
