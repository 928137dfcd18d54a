/*
 * Writes a BSON Symbol as new Symbol(...) around its quoted text, and registers the
 * org.bson.types.Symbol import with the formatter.
 */
package unnamed;

import org.bson.types.Symbol;

class SymbolWriter extends ScalarEncoder {
    final JavaValueFormatter context;

    SymbolWriter(JavaValueFormatter context) {
        this.context = context;
    }

    @Override
    public void writeTo(Object o, StringBuilder writer, ProjectionStyle style) {
        Symbol symbol = (Symbol) o;
        context.addImport("org.bson.types.Symbol");
        write(writer, "new Symbol(" + context.quote(symbol.toString()) + ")");
    }
}
