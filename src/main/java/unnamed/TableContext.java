/*
 * Parse-tree node with single getters for several terminals and for Expr, ValueContext and
 * ExpressionContext subtrees, plus list and indexed getters for repeated ArgContext children.
 * Single and indexed getters return null when nothing matches, and the list getter returns an
 * empty list. Listener and visitor calls are routed to this rule's ParseListener and ParseVisitor
 * methods.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TableContext extends ParserRuleContext {
    public TerminalNode getToken51() {
        return getToken(51, 0);
    }

    public TerminalNode getToken145() {
        return getToken(145, 0);
    }

    public TerminalNode getToken131() {
        return getToken(131, 0);
    }

    /**
     * Expr, ValueContext and ExpressionContext are separate child classes, each looked up
     * independently, and each getter returns null when its child is absent.
     */
    public ExprContext getExpr() {
        return getRuleContext(ExprContext.class,0);
    }

    public TerminalNode getToken141() {
        return getToken(141, 0);
    }

    public ValueContext getValueContext() {
        return getRuleContext(ValueContext.class,0);
    }

    public TerminalNode getToken81() {
        return getToken(81, 0);
    }

    public TerminalNode getToken103() {
        return getToken(103, 0);
    }

    public TerminalNode getToken71() {
        return getToken(71, 0);
    }

    public ExpressionContext getExpressionContext() {
        return getRuleContext(ExpressionContext.class,0);
    }

    /**
     * A raw list of every ArgContext child, in order; callers must cast each element.
     */
    public List getArgContexts() {
        return getRuleContexts(ArgContext.class);
    }

    /**
     * The index counts only ArgContext children, so getArgContext(0) is the first argument even
     * when terminals precede it.
     */
    public ArgContext getArgContext(int index) {
        return getRuleContext(ArgContext.class,index);
    }

    public TableContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * This index must match the rule's position in the parser's rule tables.
     */
    @Override public int getRuleIndex() { return 16; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterTableContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitTableContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Any other visitor walks the children.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitTableContext(this);
        else return visitor.visitChildren(this);
    }
}
