/*
 * Writes each list element on its own indented line through the shared value writer, with no
 * brackets or separators, so an empty list writes nothing.
 */
package unnamed;

import java.util.ArrayList;

class ArrayListWriter extends NestedValueWriter {
    ArrayListWriter(ValueWriter context) {
        super(context);
    }

    @Override
    public void write(Object value, StringBuilder builder, ProjectionStyle ds) {
        ArrayList list = (ArrayList) value;
        for (int i = 0; i < list.size(); i++) {
            indent(builder);
            context.writeTo(list.get(i), builder, ds);
            newLine(builder);
        }
    }

}
