package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * An object literal: '{' property assignments '}'.
 */
public class ObjectLiteralExpressionContext extends ExpressionNode {

  public ObjectLiteralExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public List<PropertyAssignmentContext> getProperties() {
    return getRuleContexts(PropertyAssignmentContext.class);
  }
}
