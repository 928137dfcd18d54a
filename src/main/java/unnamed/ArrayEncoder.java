package unnamed;

/**
 * Renders a collection as a Python list literal, one element per line, with commas between
 * elements.
 */
class ArrayEncoder extends ContainerConverter {

    /**
     * Construct a new converter.
     * 
     * @param serializer  Serializer to track imports.
     * @param writer      Value writer that will render children.
     * @param wrapFactory Factory for wrapping containers.
     */
    public ArrayEncoder(PythonSerializer serializer,
            ValueWriter writer, 
            IterableWrapperFactory wrapFactory) {

        super(serializer, writer, wrapFactory);

        writer4 = serializer;
    }

    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        SizedIterable container = findContainer(value);

        append(text, "[");

        // An empty collection is written as "[]" with no indent and no line breaks; the same test
        // guards the unindent below.
        if (container.getSize() > 0) {
            indent();
            writer4.flushLine(text);
        }

        // elements
        int count = 0;
        for (Object o : container) {

            writeChild(o, text, style);

            count++;
            // No comma follows the last element; for 3 elements, commas are written after counts 1
            // and 2 only.
            if (count < container.getSize()) {
                append(text, ",");
                writer4.flushLine(text);
            }

        }
        
        if (container.getSize() > 0) {
            unindent();
            writer4.flushLine(text);
        }

        append(text, "]");
    }

    /** Formatter reference. */
    final PythonSerializer writer4;
}
