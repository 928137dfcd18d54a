package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A binary + or - expression; the operands are its expression children.
 */
public class AdditiveExpressionContext extends ExpressionNode {

  public AdditiveExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public List<ExpressionNode> getExpressions() {
    // The operand contexts in parse order, left operand first.
    return getRuleContexts(ExpressionNode.class);
  }
}
