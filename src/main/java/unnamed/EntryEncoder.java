package unnamed;

import java.util.Map;

/**
 * Renders a map entry, either as a (key, value) tuple for sort clauses or as key: value inside a
 * document.
 */
class EntryEncoder extends ContextualConverter {
    
    /**
     * Construct a new converter.
     * 
     * @param serializer Serializer to track imports.
     * @param writer     Value writer that will render children.
     */
    public EntryEncoder(PythonSerializer serializer,
            ValueWriter writer) {

        super(serializer, writer);

        writer5 = serializer;
    }

    @Override
    public void writeValue(Object value, StringBuilder text,
            ProjectionStyle style) {

        Map.Entry<?, ?> o = (Map.Entry<?, ?>) value;

        // for sort clauses, output the field as a (key, value) tuple...
        if (style == ProjectionStyle.SORT_CLAUSE) {

            // Keys are cast to String, so an entry with a key of any other type throws
            // ClassCastException.
            append(text, "(" + writer5.unicodeQuote((String) o.getKey()) + ", ");
            writeChild(o.getValue(), text, style);
            append(text, ")");

            return;
        }

        // for document fields, output key: value
        append(text, writer5.unicodeQuote((String) o.getKey()));
        append(text, ": ");

        writeChild(o.getValue(), text, style);
    }

    /** Formatter reference. */
    final PythonSerializer writer5;
}
