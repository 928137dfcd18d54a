/*
 * Classifies a literal by the lexer type of its start token and hands that token out; both type
 * checks answer false while no start token is set.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

/**
 * A literal: string, number, regular expression, true, false or null.
 */
public class LiteralExpressionContext extends ExpressionNode {

  public LiteralExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public boolean isString() {
    return start != null && start.getType() == ScriptLexer.STRING;
  }

  public boolean isNumber() {
    return start != null && start.getType() == ScriptLexer.NUMBER;
  }

  public Token getLiteral() {
    return start;
  }
}
