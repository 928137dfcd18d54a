package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Parse-tree node of a JavaScript expression. Subclasses stand for the forms callers look for
 * (calls, member access, literals ...); any other expression (unary, binary, assignment,
 * conditional, new, this ...) is a plain ExpressionNode whose children are its operands and
 * operator tokens.
 */
public class ExpressionNode extends ParserRuleContext {

  public ExpressionNode() {
  }

  /**
   * The parent and invoking state link the node into the ANTLR parse tree.
   */
  public ExpressionNode(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Every expression node reports the singleExpression rule, whatever its subclass.
    return CommandFileContext.RULE_singleExpression;
  }

  /** The first child that is an expression, or null. */
  public ExpressionNode getExpression() {
    return getRuleContext(ExpressionNode.class, 0);
  }
}
