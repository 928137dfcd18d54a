/*
 * Parse tree node for the comma-separated argument expressions of a call, with typed access to its
 * expression children.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * The comma-separated argument expressions of a call.
 */
public class ArgumentExpressionsContext extends ParserRuleContext {

  public ArgumentExpressionsContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return CommandFileContext.RULE_argumentList;
  }

  public List<ExpressionNode> getExpressions() {
    return getRuleContexts(ExpressionNode.class);
  }

  /**
   * Counts only ExpressionNode children, so i = 1 is the second expression; ANTLR returns null
   * when there are fewer.
   */
  public ExpressionNode getExpression(int i) {
    return getRuleContext(ExpressionNode.class, i);
  }

  public ExpressionNode getExpressionAt(int i) {
    return getExpression(i);
  }
}
