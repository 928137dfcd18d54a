package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * Base of the visitors over the SQL parse tree; keeps the SQL text the tree was parsed from, so
 * errors and results can quote the source of a node.
 */
public class SqlVisitor<T> extends SqlGrammarParserBaseVisitor<T> {

    /**
     * This must be the text the tree's tokens were lexed from, since token offsets index into it.
     */
    protected final String sql;

    public SqlVisitor(String sql) {
        this.sql = sql;
    }

    /**
     * Keeps the last non-null child result, so a node that holds one clause between keywords or
     * punctuation (WHERE expr, statement ;) yields the clause's result rather than null.
     */
    @Override
    protected T aggregateResult(T aggregate, T nextResult) {
        return nextResult != null ? nextResult : aggregate;
    }

    /**
     * The source text of a node, from its first to its last token; empty for a node without
     * tokens.
     */
    public String sourceText(ParserRuleContext ctx) {
        Token start = ctx.getStart();
        Token stop = ctx.getStop();
        // For a rule that matched nothing, ANTLR sets the stop token to the token before the
        // start. Without this check, substring would throw.
        if (start == null || stop == null || stop.getStopIndex() < start.getStartIndex()) {
            return "";
        }
        // Token stop indexes are inclusive, hence the +1.
        return sql.substring(start.getStartIndex(), stop.getStopIndex() + 1);
    }
}
