package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * One declaration of a var, let or const statement: target ('=' initialiser)?. The target is
 * a DbIdentifierContext or a destructuring pattern.
 */
public class VariableDeclarationContext extends ParserRuleContext {

  public VariableDeclarationContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return CommandFileContext.RULE_variableDeclaration;
  }

  /** The declared name, or null for a destructuring pattern. */
  public String getName() {
    // The target is the first ExpressionNode child; the initialiser, when present, is the second.
    ExpressionNode target = getRuleContext(ExpressionNode.class, 0);
    return target instanceof DbIdentifierContext ? target.getText() : null;
  }

  /** The initialiser, or null when none is given. */
  public ExpressionNode getInitialiser() {
    // Null when there is no second ExpressionNode child.
    return getRuleContext(ExpressionNode.class, 1);
  }
}
