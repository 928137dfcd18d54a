package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * The name after the dot of a member access; keywords are allowed as names.
 */
public class MemberNameContext extends ParserRuleContext {

  public MemberNameContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Reports the identifierName rule index, so rule names and tree printing show it under that
    // rule.
    return CommandFileContext.RULE_identifierName;
  }

  /** The name token, or null when the name is missing after a syntax error. */
  public TerminalNode getIdentifier() {
    return getToken(ScriptLexer.IDENTIFIER, 0);
  }
}
