/*
 * Parse-tree node for the alternative where an expression is followed by a terminator token.
 * terminator() and expression() return those children, or null when a child is absent. The hooks
 * dispatch to this alternative's CommandListener and CommandVisitor methods, and other visitors
 * just visit the children.
 */
package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TerminatedExpr extends ExpressionNode {
	public TerminalNode terminator() { return getToken(59, 0); }
	public ExpressionNode expression() {
		return getRuleContext(ExpressionNode.class,0);
	}
	/**
	 * Built from an existing ExpressionNode; copyFrom copies that node's data into this one.
	 */
	public TerminatedExpr(ExpressionNode ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof CommandListener ) ((CommandListener)listener).enterTerminatedExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof CommandListener ) ((CommandListener)listener).exitTerminatedExpr(this);
	}
	@Override
	public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
		if ( visitor instanceof CommandVisitor ) return ((CommandVisitor<? extends T>)visitor).visitTerminatedExpr(this);
		else return visitor.visitChildren(this);
	}
}
