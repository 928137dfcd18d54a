/*
 * Parse-tree node whose only accessor returns its first OperandContext child, or null if it has
 * none. Like the other rule nodes, it routes listener and visitor calls to this rule's
 * ParseListener and ParseVisitor methods.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExpressionContext extends ParserRuleContext {
    public OperandContext getOperand() {
        return getRuleContext(OperandContext.class,0);
    }

    public ExpressionContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * This index must match the rule's position in the parser's rule tables.
     */
    @Override public int getRuleIndex() { return 71; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterExpressionContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitExpressionContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitExpressionContext(this);
        else return visitor.visitChildren(this);
    }
}
