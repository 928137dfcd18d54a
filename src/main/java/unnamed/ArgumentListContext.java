package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A comma-separated expression sequence, as in an expression statement, in parentheses or
 * between the brackets of an index access.
 */
public class ArgumentListContext extends ParserRuleContext {

  public ArgumentListContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // This context reports RULE_expressionSequence, not RULE_argumentList.
    return CommandFileContext.RULE_expressionSequence;
  }

  public List<ExpressionNode> getExpressions() {
    return getRuleContexts(ExpressionNode.class);
  }

  public ExpressionNode getExpressionAt(int i) {
    // Null when i is out of range.
    return getRuleContext(ExpressionNode.class, i);
  }

  public boolean isEmpty() {
    // The list is built again on each call.
    return getExpressions().isEmpty();
  }
}
