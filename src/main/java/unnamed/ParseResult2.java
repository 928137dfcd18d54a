package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;

import unnamed.SqlGrammarParser.AliasContext;
import unnamed.SqlGrammarParser.CompoundContext;

/**
 * One statement of a SQL script, parsed from the node ctx: either a query (FindQuery) or a
 * statement that could not be translated (ParseErrorResult). Its position in the script covers
 * the whole statement around ctx, with an EXPLAIN prefix, the closing semicolon or an alias.
 */
public abstract class ParseResult2 {

    protected final String sqlQueryText;
    protected final ParserRuleContext context;
    protected String alias;
    protected boolean prefixed;
    protected boolean suffixed;

    public ParseResult2(String sqlQueryText, ParserRuleContext ctx) {
        this.sqlQueryText = sqlQueryText;
        this.context = ctx;
    }

    public abstract String toShellCommand();

    public abstract SqlQuery2 toSqlQuery() throws SqlQueryException;

    public String getSqlQueryText() {
        return sqlQueryText;
    }

    /**
     * The outermost node of the statement: the child of the statement list that holds ctx, or ctx
     * itself when it lies outside such a list.
     */
    protected ParserRuleContext statementContext() {
        // Stops at the first ancestor whose parent is the statement list; when ctx itself is that
        // child it is returned at once.
        for (ParserRuleContext c = context; c != null; c = c.getParent()) {
            if (c.getParent() instanceof CompoundContext) {
                return c;
            }
        }
        return context;
    }

    /** Offset of the statement's first character, or -1 when unknown. */
    public int getStartIndex() {
        ParserRuleContext ctx = statementContext();
        return ctx != null && ctx.getStart() != null ? ctx.getStart().getStartIndex() : -1;
    }

    /** Offset of the statement's last character (inclusive), or -2 when unknown. */
    public int getStopIndex() {
        ParserRuleContext ctx = statementContext();
        // -2 keeps getStopIndex() + 1 negative, so no offset ever counts as inside a statement
        // whose position is unknown.
        return ctx != null && ctx.getStop() != null ? ctx.getStop().getStopIndex() : -2;
    }

    /**
     * True when the offset lies in the statement or just after its last character, where the
     * caret stands after typing it.
     */
    public boolean containsOffset(int offset) {
        int start = getStartIndex();
        // The +1 accepts the caret right after the last character: a statement at 10..15 contains
        // the offsets 10 to 16.
        return start >= 0 && offset >= start && offset <= getStopIndex() + 1;
    }

    /** The source text of the whole statement; the query text when its position is unknown. */
    public String getStatementText() {
        int start = getStartIndex();
        int stop = getStopIndex();
        Token token = statementContext() != null ? statementContext().getStart() : null;
        // An unknown position, or tokens without an input stream, gives the parsed query text
        // instead of a slice of the source.
        if (start < 0 || stop < start || token == null || token.getInputStream() == null) {
            return sqlQueryText;
        }
        // Interval.of is inclusive at both ends, matching the inclusive stop index of the last
        // token.
        return token.getInputStream().getText(Interval.of(start, stop));
    }

    /** Names this result after the alias of "( statement ) AS name". */
    public ParseResult2 withAlias(AliasContext ctx) {
        // The alias may be quoted both as a SQL value and as an identifier; both layers are
        // removed.
        alias = Identifier.stripIdentifierQuotes(SqlValue.unquote(ctx.name().getText()));
        return this;
    }

    public void setPrefixed(boolean prefixed) {
        this.prefixed = prefixed;
    }

    public void setSuffixed(boolean suffixed) {
        this.suffixed = suffixed;
    }
}
