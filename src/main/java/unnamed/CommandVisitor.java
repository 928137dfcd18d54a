package unnamed;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visitor for the labelled command contexts; other visitors just descend into their children.
 */
public interface CommandVisitor<T> extends ParseTreeVisitor<T> {
  /**
   * Each method handles one labelled context and returns this visitor's result for that node.
   */
  T visitGroupCommand(GroupCommandContext ctx);
  T visitPipeCommand(PipeCommandContext ctx);
  T visitSequenceCommand(SequenceCommandContext ctx);
  T visitTerminatedExpr(TerminatedExpr ctx);
  T visitWrapperExpr(WrapperExpr ctx);
}
