/*
 * Parse-tree node whose getters return several terminals, a TypeSpecContext and an
 * ExpressionContext, each as the first match or null. It hands itself to ParseListener and
 * ParseVisitor so that tree walks can handle this rule.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class LimitContext extends ParserRuleContext {
    public TerminalNode getToken64() {
        return getToken(64, 0);
    }

    public TerminalNode getToken85() {
        return getToken(85, 0);
    }

    /**
     * Despite its name, getTypeContext returns a TypeSpecContext child, not a TypeContext.
     */
    public TypeSpecContext getTypeContext() {
        return getRuleContext(TypeSpecContext.class,0);
    }

    public TerminalNode getToken81() {
        return getToken(81, 0);
    }

    public TerminalNode getToken71() {
        return getToken(71, 0);
    }

    /**
     * This returns null when this match holds no ExpressionContext, so callers must check before
     * descending.
     */
    public ExpressionContext getExpressionContext() {
        return getRuleContext(ExpressionContext.class,0);
    }

    public LimitContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    @Override public int getRuleIndex() { return 20; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterLimitContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitLimitContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Non-ParseVisitor visitors fall back to visiting each child in turn.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitLimitContext(this);
        else return visitor.visitChildren(this);
    }
}
