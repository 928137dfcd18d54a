/*
 * Parse-tree node for one rule of the command grammar. Its accessors return the optional token and
 * child contexts the rule matched. The enter, exit and accept hooks route to this rule's
 * CommandListener and CommandVisitor methods.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class PathRuleContext extends ParserRuleContext {
	/**
	 * Returns the first child token of type 81, or null if there is none. This number and the rule
	 * index 25 must match the parser's numbering.
	 */
	public TerminalNode pathToken() { return getToken(81, 0); }
	/**
	 * Each accessor returns the first child of that context type, or null when the rule matched
	 * without it.
	 */
	public WrappedExpressionContext expression() {
		return getRuleContext(WrappedExpressionContext.class,0);
	}
	public ValueContext value() {
		return getRuleContext(ValueContext.class,0);
	}
	public NameContext name() {
		return getRuleContext(NameContext.class,0);
	}
	public PathRuleContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 25; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof CommandListener ) ((CommandListener)listener).enterPathRule(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof CommandListener ) ((CommandListener)listener).exitPathRule(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		// A visitor that is not a CommandVisitor falls back to visiting the children, so a plain
		// ParseTreeVisitor still walks the subtree.
		if ( visitor instanceof CommandVisitor ) return ((CommandVisitor<? extends T>)visitor).visitPathRule(this);
		else return visitor.visitChildren(this);
	}
}
