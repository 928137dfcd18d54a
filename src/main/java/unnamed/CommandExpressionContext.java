package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * A statement: an expression statement, an empty statement (a lone semicolon), a block, a
 * declaration or a control statement, with its keywords, expressions and nested statements as
 * children.
 */
public class CommandExpressionContext extends ParserRuleContext {

  public CommandExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Reports the statement rule index.
    return CommandFileContext.RULE_statement;
  }

  /** The expression statement this statement is, or null. */
  public ChainExpressionContext getChainExpression() {
    return getRuleContext(ChainExpressionContext.class, 0);
  }

  /** The semicolon when this is an empty statement, else null. */
  public TerminalNode getEmptyStatement() {
    // Only a statement whose one child is ";" counts. A semicolon after an expression has other
    // children next to it.
    if (getChildCount() == 1 && getChild(0) instanceof TerminalNode && ";".equals(getChild(0).getText())) {
      return (TerminalNode) getChild(0);
    }
    return null;
  }

  /** The block this statement is, or null. */
  public NestingContext getBlock() {
    // Also set for try and switch statements, whose blocks are direct children. For if and loops
    // the block lies one nested statement deeper, so this is null.
    return getRuleContext(NestingContext.class, 0);
  }
}
