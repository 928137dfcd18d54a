/*
 * Renders an iterable value as a Java Arrays.asList(...) expression, registering the
 * java.util.Arrays import with the shared formatter and passing each element to writeValue. A
 * non-empty list puts each element on its own indented line with commas between them, while an
 * empty list stays inline.
 */
package unnamed;

class ArrayValueWriter extends ContainerConverter {
    final JavaValueFormatter context;

    public ArrayValueWriter(JavaValueFormatter context, ValueWriter valueWriter, IterableWrapperFactory factory) {
        super(context, valueWriter, factory);

        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        SizedIterable elements = findContainer(o);
        context.addImport("java.util.Arrays");

        // Indent and outdent calls happen only for a non-empty container and are always paired, so
        // an empty one produces Arrays.asList() without changing the indentation.
        if (elements.getSize() > 0)
            indent();
        write(writer, "Arrays.asList(");
        if (elements.getSize() > 0) {
            indent();
            context.flushLine(writer);
        }

        int i = 0;
        for (Object item : elements) {
            writeValue(item, writer, style);
            i++;
            // A comma is written only when another element follows: with three elements, i is 1
            // and then 2 when commas are written, and at 3 the loop ends without one.
            if (i < elements.getSize()) {
                write(writer, ",");
                context.flushLine(writer);
            }
        }

        if (elements.getSize() > 0) {
            outdent();
            context.flushLine(writer);
        }
        write(writer, ")");
        if (elements.getSize() > 0)
            outdent();
    }
}
