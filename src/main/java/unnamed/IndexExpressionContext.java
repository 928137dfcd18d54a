package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A member access with brackets: receiver '[' expressions ']', e.g. db['coll'].
 */
public class IndexExpressionContext extends ExpressionNode {

  public IndexExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public ArgumentListContext getArgumentList() {
    // The bracket contents are an argument list; null when there is none.
    return getRuleContext(ArgumentListContext.class, 0);
  }
}
