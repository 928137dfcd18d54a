package unnamed;

import java.util.stream.Collectors;

import unnamed.SqlGrammarParser.NameContext;
import unnamed.SqlGrammarParser.TableContext;

/**
 * Reads the collection name of a FROM clause. Each dotted part may be quoted (`a`, [a], 'a' or
 * "a"); the parts are joined with dots, so FROM fs.files names the collection "fs.files".
 */
public class TableVisitor extends ExpressionVisitor {

    public TableVisitor(String sql) {
        super(sql);
    }

    /**
     * A part in single or double quotes has a doubled quote of its kind turned into one, e.g.
     * 'it''s' gives it's; other parts go through stripIdentifierQuotes.
     */
    protected String namePart(NameContext ctx) {
        String text = ctx.getText();
        if (ctx.STRING_LITERAL() != null) {
            return SqlValue.unquote(text).replace("''", "'");
        }
        if (ctx.DQ_STRING() != null) {
            return SqlValue.unquote(text).replace("\"\"", "\"");
        }
        return Identifier.stripIdentifierQuotes(text);
    }

    @Override
    public Expression visitTable(TableContext ctx) {
        // Parts keep their order; a name of one part gives that part alone.
        String name = ctx.name().stream()
                .map(this::namePart)
                .collect(Collectors.joining("."));
        return new LiteralValue(name, "IDENTIFIER");
    }
}
