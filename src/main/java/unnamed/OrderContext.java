/*
 * Parse-tree node offering two terminal getters and identifier, literal and type subtree getters,
 * each returning the first such child or null. Its enter, exit and accept methods dispatch to the
 * ParseListener and ParseVisitor callbacks for this rule.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class OrderContext extends ParserRuleContext {
    public TerminalNode getToken60() {
        return getToken(60, 0);
    }

    public TerminalNode getToken76() {
        return getToken(76, 0);
    }

    /**
     * The identifier, literal and type children are each looked up on their own, and any that is
     * absent from this match comes back null, so callers test each one.
     */
    public IdentifierContext getIdentifier() {
        return getRuleContext(IdentifierContext.class,0);
    }

    public LiteralContext getLiteral() {
        return getRuleContext(LiteralContext.class,0);
    }

    public TypeContext getType() {
        return getRuleContext(TypeContext.class,0);
    }

    public OrderContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * The returned index must stay in step with the parser's rule tables.
     */
    @Override public int getRuleIndex() { return 17; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterOrderContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitOrderContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Any other visitor type simply visits the children.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitOrderContext(this);
        else return visitor.visitChildren(this);
    }
}
