package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * A plain identifier used as an expression, e.g. db, sh or a variable name.
 */
public class DbIdentifierContext extends ExpressionNode {

  public DbIdentifierContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  public TerminalNode getIdentifier() {
    // The first IDENTIFIER token child, or null if the node has none.
    return getToken(ScriptLexer.IDENTIFIER, 0);
  }
}
