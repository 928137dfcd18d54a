package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * The parenthesised arguments of a call: '(' ArgumentExpressionsContext? ')'.
 */
public class ArgumentsContext extends ParserRuleContext {

  public ArgumentsContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // For '()' getArgumentExpressions and getExpressionList both return null, so callers must
    // check.
    return CommandFileContext.RULE_arguments;
  }

  /** The argument expressions, or null for an empty argument list. */
  public ArgumentExpressionsContext getArgumentExpressions() {
    return getRuleContext(ArgumentExpressionsContext.class, 0);
  }

  public ArgumentExpressionsContext getExpressionList() {
    return getArgumentExpressions();
  }
}
