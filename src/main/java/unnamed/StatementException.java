/*
 * Exception for failures while turning a parsed statement into a query; each constructor takes the
 * source text from the given StatementVisitor, passes it with ctx to GrammarException, and keeps
 * the visitor.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

public class StatementException extends GrammarException {
    final StatementVisitor visitor;
    public StatementException(StatementVisitor visitor, ParserRuleContext ctx, String message) {
        super(visitor.sql, ctx, message);
        this.visitor = visitor;
    }
    public StatementException(StatementVisitor visitor, ParserRuleContext ctx, String message, Throwable cause) {
        super(visitor.sql, ctx, message, cause);
        this.visitor = visitor;
    }
    public StatementException(StatementVisitor visitor, ParserRuleContext ctx, Throwable cause) {
        super(visitor.sql, ctx, cause);
        this.visitor = visitor;
    }
}
