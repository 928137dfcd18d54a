/*
 * Parse-tree node holding two terminals and one ExpressionContext child, each fetched as the first
 * match or null. It routes listener and visitor calls to this rule's ParseListener and
 * ParseVisitor methods.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenContext extends ParserRuleContext {
    public TerminalNode getToken62() {
        return getToken(62, 0);
    }

    /**
     * Only the first ExpressionContext child is reachable; null means this match has none.
     */
    public ExpressionContext getExpressionContext() {
        return getRuleContext(ExpressionContext.class,0);
    }

    /**
     * Each terminal getter returns null when that token type is absent from this match.
     */
    public TerminalNode getToken56() {
        return getToken(56, 0);
    }

    public ParenContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override public int getRuleIndex() { return 19; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterParenContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitParenContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Other visitors fall back to visitChildren.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitParenContext(this);
        else return visitor.visitChildren(this);
    }
}
