/*
 * Parse-tree node for the alternative that wraps a single inner expression. expression() returns
 * that child, or null when it is absent. The hooks dispatch to this alternative's CommandListener
 * and CommandVisitor methods.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WrapperExpr extends ExpressionNode {
	public ExpressionNode expression() {
		return getRuleContext(ExpressionNode.class,0);
	}
	/**
	 * Built from an existing ExpressionNode; copyFrom copies that node's data into this one.
	 */
	public WrapperExpr(ExpressionNode ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof CommandListener ) ((CommandListener)listener).enterWrapperExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof CommandListener ) ((CommandListener)listener).exitWrapperExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof CommandVisitor ) return ((CommandVisitor<? extends T>)visitor).visitWrapperExpr(this);
		else return visitor.visitChildren(this);
	}
}
