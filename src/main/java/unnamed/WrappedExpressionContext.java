/*
 * ANTLR parse-tree node for an expression wrapped around one inner term. It routes listener and
 * visitor calls to the wrapped-expression hooks of CommandListener and CommandVisitor.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class WrappedExpressionContext extends ParserRuleContext {
  
  /**
   * The first TermContext child, or null when the parse produced none.
   */
  public TermContext getInnerNode() {
    return getRuleContext(TermContext.class,0);
  }
  
  public WrappedExpressionContext(ParserRuleContext parent,int invokingStateNumber) {
    super(parent,invokingStateNumber);
  }
  
  /**
   * Must equal this rule's position in the parser's rule table, or rule-name lookups for this node
   * would name the wrong rule.
   */
  public int getRuleIndex() { return 4; }
  
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof CommandListener ) ((CommandListener)listener).enterWrappedExpression(this);
  }
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof CommandListener ) ((CommandListener)listener).exitWrappedExpression(this);
  }
  
  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Other visitor types fall back to visiting the children of this node.
    if ( visitor instanceof CommandVisitor ) return ((CommandVisitor<? extends T>)visitor).visitWrappedExpression(this);
    else return visitor.visitChildren(this);
  }
  
}
