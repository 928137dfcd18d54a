package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Listener for the trees of CommandFileContext, walked with ParseTreeWalker. Every callback does
 * nothing; subclasses override the ones they need.
 */
public class CommandListener implements ParseTreeListener {

  /** Entering a source element (a statement directly in the script or a function body). */
  public void enterNode(CommandContext node) {}
  public void exitNode(CommandContext node) {}

  /**
   * Statements in a function body also raise enterNode, so both callbacks fire for nested code.
   */
  public void enterFunction(FunctionExpressionNode ctx) {}
  public void exitFunction(FunctionExpressionNode ctx) {}

  public void enterNesting(NestingContext ctx) {}
  public void exitNesting(NestingContext ctx) {}

  /** Entering any call. */
  protected void visitCall(MethodCallExpressionContext call) {}

  /** Entering a call whose callee is not a member access, e.g. connect(...). */
  public void visitFreeCall(MethodCallExpressionContext call) {}

  /** Entering a call whose callee is a dot member access; receives the callee, e.g. db.auth. */
  public void visitMethodCall(DotExpressionContext callee) {}

  public void enterGroupCommand(GroupCommandContext ctx) {}
  public void exitGroupCommand(GroupCommandContext ctx) {}
  public void enterPipeCommand(PipeCommandContext ctx) {}
  public void exitPipeCommand(PipeCommandContext ctx) {}
  public void enterSequenceCommand(SequenceCommandContext ctx) {}
  public void exitSequenceCommand(SequenceCommandContext ctx) {}
  public void enterTerminatedExpr(TerminatedExpr ctx) {}
  public void exitTerminatedExpr(TerminatedExpr ctx) {}
  public void enterWrapperExpr(WrapperExpr ctx) {}
  public void exitWrapperExpr(WrapperExpr ctx) {}

  @Override
  public void visitTerminal(TerminalNode node) {}

  /**
   * Error nodes from a failed parse reach this empty callback, so a subclass that must notice
   * syntax errors has to override it.
   */
  @Override
  public void visitErrorNode(ErrorNode node) {}

  /**
   * ParseTreeWalker calls this for every rule context whatever its type, so an override here sees
   * each node and should stay cheap.
   */
  @Override
  public void enterEveryRule(ParserRuleContext ctx) {}

  @Override
  public void exitEveryRule(ParserRuleContext ctx) {}
}
