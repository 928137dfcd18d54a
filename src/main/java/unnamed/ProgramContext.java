package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Root of a parsed script: its source elements followed by the end-of-file token.
 */
public class ProgramContext extends ParserRuleContext {

  public ProgramContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  @Override
  public int getRuleIndex() {
    return CommandFileContext.RULE_program;
  }

  public List<CommandContext> getSourceElements() {
    return getRuleContexts(CommandContext.class);
  }
}
