package unnamed;

import com.mongodb.DBRef;

/**
 * Renders a DBRef as Java source that builds a BasicDBObject with "$db", "$ref" and "$id" fields,
 * one append per line.
 */
class DbRefEncoder extends ContextualConverter {

    /**
     * Construct a new converter.
     * 
     * @param formatter Var formatter to track imports.
     * @param writer    Value writer that will render children.
     */
    public DbRefEncoder(JavaValueFormatter formatter,
            ValueWriter writer) {

        super(formatter, writer);

        writer2 = formatter;
    }

    /**
     * @see ContextualConverter#writeValue(Object, StringBuilder, ProjectionStyle)
     * @param value
     * @param text
     * @param style
     */
    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        DBRef ref = (DBRef) value;

        writer2.addImport("com.mongodb.BasicDBObject");

        // Two indent levels are pushed here and both are popped at the end, so the chained appends
        // sit deeper than the constructor.
        indent();
        append(text, "new BasicDBObject()");

        indent();

        // The "$db" field is written only when the reference names a database; "$ref" and "$id"
        // are always written.
        if (ref.getDatabaseName() != null) {
            writer2.flushLine(text);
            append(text,
                    ".append(\"$db\", "
                            + writer2.quote(ref.getDatabaseName()) + ")");
        }

        writer2.flushLine(text);
        append(text,
                ".append(\"$ref\", "
                        + writer2.quote(ref.getCollectionName()) + ")");

        writer2.flushLine(text);
        append(text, ".append(\"$id\", ");

        // The id is rendered by whichever converter handles its type, so it may span several
        // lines.
        writeChild(ref.getId(), text, style);

        append(text, ")");

        unindent();
        unindent();
    }

    /** Formatter reference. */
    final JavaValueFormatter writer2;
}
