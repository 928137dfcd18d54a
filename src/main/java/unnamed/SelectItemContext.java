/*
 * Parse-tree node with the same terminal, identifier, literal and type getters as OrderContext,
 * plus function and alias-ref subtree getters. Each getter returns the first matching child or
 * null. Enter, exit and accept dispatch to this rule's ParseListener and ParseVisitor methods.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SelectItemContext extends ParserRuleContext {
    public TerminalNode getToken60() {
        return getToken(60, 0);
    }

    public TerminalNode getToken76() {
        return getToken(76, 0);
    }

    /**
     * Each subtree getter is independent; those whose child is missing from this match return
     * null, so callers test each one to see what is present.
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

    public FunctionContext getFunction() {
        return getRuleContext(FunctionContext.class,0);
    }

    public AliasRefContext getAliasRef() {
        return getRuleContext(AliasRefContext.class,0);
    }

    public SelectItemContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    /**
     * This index must match the rule's entry in the parser's rule tables.
     */
    @Override public int getRuleIndex() { return 18; }
    @Override
    public void enterRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).enterSelectItemContext(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if ( listener instanceof ParseListener ) ((ParseListener)listener).exitSelectItemContext(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // A visitor of any other type walks the children instead.
        if ( visitor instanceof ParseVisitor ) return ((ParseVisitor<? extends T>)visitor).visitSelectItemContext(this);
        else return visitor.visitChildren(this);
    }
}
