package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * A function: a function declaration or expression, a method of an object literal or an arrow
 * function with a block body. Its children are the keyword and name tokens, the parameters, the
 * braces and the FunctionBodyContext between them.
 */
public class FunctionExpressionNode extends ExpressionNode {

  public FunctionExpressionNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /** The statements between the braces (without the braces). */
  public FunctionBodyContext functionBody() {
    // null when there is no FunctionBodyContext child.
    return getRuleContext(FunctionBodyContext.class, 0);
  }

  /** The parameter expressions, in order. */
  public java.util.List<ExpressionNode> getParameters() {
    // Only direct children count, so expressions inside the body are not returned.
    return getRuleContexts(ExpressionNode.class);
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Only a CommandListener is notified; other listeners get no callback for this node.
    if (listener instanceof CommandListener) ((CommandListener) listener).enterFunction(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof CommandListener) ((CommandListener) listener).exitFunction(this);
  }
}
