package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * A call: callee expression followed by its ArgumentsContext, e.g. db.coll.find({}).
 */
public class MethodCallExpressionContext extends ExpressionNode {

  public MethodCallExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /** The called expression, e.g. db.coll.find for db.coll.find({}). */
  public ExpressionNode getCallee() {
    return getExpression();
  }

  /** Same as getCallee; its text is the qualified name of the call, e.g. "db.runCommand". */
  public ExpressionNode getName() {
    return getExpression();
  }

  public ArgumentsContext getArguments() {
    return getRuleContext(ArgumentsContext.class, 0);
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Other listener types get no callback for calls.
    if (listener instanceof CommandListener) {
      CommandListener l = (CommandListener) listener;
      // visitCall comes first for every call; then at most one narrower callback follows.
      l.visitCall(this);
      ExpressionNode callee = getCallee();
      // a.b(...) is a method call and f(...) a free call; a[b](...) gets neither callback.
      if (callee instanceof DotExpressionContext) {
        l.visitMethodCall((DotExpressionContext) callee);
      } else if (!(callee instanceof IndexExpressionContext)) {
        l.visitFreeCall(this);
      }
    }
  }
}
