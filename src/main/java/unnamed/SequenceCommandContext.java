/*
 * ANTLR parse-tree node for a sequence command whose ExpressionNode children are the commands in
 * order. It routes listener and visitor traffic to the sequence hooks, and other visitors traverse
 * the children.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class SequenceCommandContext extends ExpressionNode {
  
  /**
   * getRuleContexts returns only ExpressionNode children and skips tokens such as separators
   * between them.
   */
  public List<? extends ExpressionNode> getSubCommands() { return getRuleContexts(ExpressionNode.class); }
  public ExpressionNode getSubCommand(int i) {
    return getRuleContext(ExpressionNode.class,i);
  }
  
  /**
   * copyFrom carries over the parent link, invoking state and start and stop tokens of the node
   * this one replaces.
   */
  public SequenceCommandContext(ExpressionNode parent) { copyFrom(parent); }
  
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof CommandListener ) ((CommandListener)listener).enterSequenceCommand(this);
  }
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof CommandListener ) ((CommandListener)listener).exitSequenceCommand(this);
  }
  
  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    if ( visitor instanceof CommandVisitor ) return ((CommandVisitor<? extends T>)visitor).visitSequenceCommand(this);
    else return visitor.visitChildren(this);
  }
  
}
