package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * An expression statement: a comma-separated expression sequence with its optional semicolon.
 */
public class ChainExpressionContext extends ParserRuleContext {

  public ChainExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Reports the expression statement rule index defined in CommandFileContext.
    return CommandFileContext.RULE_expressionStatement;
  }

  public ArgumentListContext getArgumentList() {
    // The first argument list child, or null when the statement has none.
    return getRuleContext(ArgumentListContext.class, 0);
  }
}
