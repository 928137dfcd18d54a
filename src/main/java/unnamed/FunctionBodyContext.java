package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * The source elements of a function body, without the surrounding braces. For an empty body
 * the start token is the closing brace and the stop token the opening one, as with any rule that
 * matched nothing.
 */
public class FunctionBodyContext extends ParserRuleContext {

  public FunctionBodyContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    // Must match the parser's rule numbering; listeners and tree utilities identify the node by
    // it.
    return CommandFileContext.RULE_functionBody;
  }

  public List<CommandContext> getStatements() {
    // Only the statement children in source order; the list is empty for an empty body.
    return getRuleContexts(CommandContext.class);
  }
}
