package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * An array literal: '[' elements ']'. Holes are left out of the elements; a spread element is a
 * plain ExpressionNode holding '...' and its operand.
 */
public class ArrayLiteralExpressionContext extends ExpressionNode {

  public ArrayLiteralExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public List<ExpressionNode> getElements() {
    // Holes are absent, so for [1,,2] this gives two elements and list positions no longer match
    // array indexes.
    return getRuleContexts(ExpressionNode.class);
  }
}
