package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * A source element: one statement standing directly in the script or directly in a function
 * body. Statements nested in blocks, if/loop bodies and the like are CommandExpressionContext
 * nodes without this wrapper.
 */
public class CommandContext extends ParserRuleContext {

  public CommandContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Reports the sourceElement rule index, so tools that go by rule index treat this node as that
    // rule.
    return CommandFileContext.RULE_sourceElement;
  }

  /** The statement of this source element. */
  public CommandExpressionContext getCommandExpression() {
    // null when the parse attached no statement child.
    return getRuleContext(CommandExpressionContext.class, 0);
  }

  @Override
  public void enterRule(ParseTreeListener listener) {
    // Listeners of other types get no enter or exit call for this node.
    if (listener instanceof CommandListener) ((CommandListener) listener).enterNode(this);
  }

  @Override
  public void exitRule(ParseTreeListener listener) {
    if (listener instanceof CommandListener) ((CommandListener) listener).exitNode(this);
  }
}
