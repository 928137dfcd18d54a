package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * One property of an object literal: name ':' value, a shorthand name, a method, a getter or
 * setter, or a spread. The name is the first token (or the expression of a computed name).
 */
public class PropertyAssignmentContext extends ParserRuleContext {

  /** The token naming the property; null for spreads and computed names. */
  Token nameToken;

  public PropertyAssignmentContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return CommandFileContext.RULE_propertyAssignment;
  }

  /** The property name as written, quotes included for a quoted name; null if none. */
  public String getName() {
    return nameToken == null ? null : nameToken.getText();
  }

  /** The value of the property: the expression after the colon, the method or the shorthand. */
  public ExpressionNode getExpression() {
    java.util.List<ExpressionNode> values = getRuleContexts(ExpressionNode.class);
    return values.isEmpty() ? null : values.get(values.size() - 1);
  }
}
