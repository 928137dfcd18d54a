/*
 * Writes a BSON list as a bracketed array over several lines, each element on its own line one
 * indent deeper and written by the shared value writer.
 */
package unnamed;

import org.bson.types.BasicBSONList;

class ListWriter extends NestedValueWriter {
    ListWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        BasicBSONList list = (BasicBSONList) value;
        // An empty list gives "[ ]" on one line. Otherwise a comma ends each earlier element's
        // line and the closing bracket returns to the outer indent.
        if (list.isEmpty()) {
            append(builder, "[ ]");

        } else {
            append(builder, "[");
            newLine(builder);
            increaseIndent();

            boolean first = true;
            for (Object e : list) {
                if (first) {
                    first = false;
                } else {
                    append(builder, ", ");
                    newLine(builder);
                }
                indent(builder);
                context.writeTo(e, builder, ds);
            }
            newLine(builder);
            decreaseIndent();
            indent(builder);
            append(builder, "]");
        }
    }
}
