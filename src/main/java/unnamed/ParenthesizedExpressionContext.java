package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * An expression in parentheses: '(' ArgumentListContext ')'.
 */
public class ParenthesizedExpressionContext extends ExpressionNode {

  public ParenthesizedExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public ArgumentListContext getArgumentList() {
    return getRuleContext(ArgumentListContext.class, 0);
  }

  /** The inner expression when the parentheses hold exactly one, else null. */
  public ExpressionNode getInner() {
    ArgumentListContext list = getArgumentList();
    // Null for an empty list and for a comma list like (a, b), so only a single inner expression
    // is ever unwrapped.
    return list != null && list.getExpressions().size() == 1 ? list.getExpressionAt(0) : null;
  }
}
