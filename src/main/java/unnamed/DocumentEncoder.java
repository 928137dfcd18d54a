package unnamed;

/**
 * Renders a document as a BasicDBObject followed by one chained append call per element.
 */
class DocumentEncoder extends ContainerConverter {

    /**
     * Construct a new converter.
     * 
     * @param formatter   Var formatter to track imports.
     * @param writer      Value writer that will render children.
     * @param wrapFactory Factory for wrapping containers.
     */
    public DocumentEncoder(JavaValueFormatter formatter,
            ValueWriter writer, 
            IterableWrapperFactory wrapFactory) {

        super(formatter, writer, wrapFactory);

        writer3 = formatter;
    }

    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        SizedIterable container = findContainer(value);

        writer3.addImport("com.mongodb.BasicDBObject");

        // An empty document indents nothing and yields just "new BasicDBObject()"; the same size
        // test guards the unindents below so the pushes and pops stay balanced.
        if (container.getSize() > 0) {
            indent();
        }

        append(text, "new BasicDBObject()");

        if (container.getSize() > 0) {
            indent();
        }

        // elements
        for (Object o : container) {

            writer3.flushLine(text);
            append(text, ".append(");
            // The line number is recorded so that a multi-line child can be detected after it has
            // been written.
            int line = writer3.getLineNumber();

            writeChild(o, text, style);

            // flush added lines...
            if (writer3.getLineNumber() > line) {
                writer3.flushLine(text);
            }

            append(text, ")");
        }
        if (container.getSize() > 0) {
            unindent();
            unindent();
        }
    }

    /** Formatter reference. */
    final JavaValueFormatter writer3;
}
