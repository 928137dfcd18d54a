/*
 * Parse-tree node for one grammar rule. Its getters fetch child terminals by token type and child
 * rule nodes by class, each returning the first match or null when absent. The node dispatches
 * itself to ParseListener and ParseVisitor implementations so tree walks can react to this rule.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class AliasContext extends ParserRuleContext {
    /**
     * getToken scans the children for a terminal of this type at index 0, so only the first such
     * terminal is reachable through these getters.
     */
    public TerminalNode getToken51() {
        return getToken(51, 0);
    }

    public TerminalNode getToken144() {
        return getToken(144, 0);
    }

    public NameContext getNameContext() {
        return getRuleContext(NameContext.class,0);
    }

    public TerminalNode getToken34() {
        return getToken(34, 0);
    }

    public SortContext getSortContext() {
        return getRuleContext(SortContext.class,0);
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

    public TerminalNode getToken132() {
        return getToken(132, 0);
    }

    public TerminalNode getToken133() {
        return getToken(133, 0);
    }

    /**
     * parent links this node into the tree, and invokingState records the parser state that
     * entered the rule.
     */
    public AliasContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * This fixed rule index must agree with the parser's rule tables, which use it to look up the
     * rule's name.
     */
    @Override public int getRuleIndex() { return 15; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterAliasContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitAliasContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // A visitor of any other type falls back to visitChildren, which walks every child and
        // combines the results by the visitor's own rules.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitAliasContext(this);
        else return visitor.visitChildren(this);
    }
}
