/*
 * Parse node of a block: it lists its direct statement children in order and, during a tree walk,
 * reports entering and leaving to a CommandListener, so the callbacks of the statements inside
 * fall between the two.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * A block: '{' statements '}' (also the blocks of try, catch, finally and switch).
 */
public class NestingContext extends ParserRuleContext {

  public NestingContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return CommandFileContext.RULE_block;
  }

  public List<CommandExpressionContext> getStatements() {
    return getRuleContexts(CommandExpressionContext.class);
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of any other type get no callback from this node.
    if (listener instanceof CommandListener) ((CommandListener) listener).enterNesting(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof CommandListener) ((CommandListener) listener).exitNesting(this);
  }
}
