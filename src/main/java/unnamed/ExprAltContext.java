/*
 * Parse-tree node wrapping one WrappedContext child, reached through getBody or null when missing.
 * Its hooks dispatch to the ExprAltContext overloads of ParseListener and ParseVisitor, and rule
 * index 82 names the rule.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExprAltContext extends ParserRuleContext {
  public WrappedContext getBody (){
    return getRuleContext (WrappedContext.class, 0);
  }

  public ExprAltContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 82; }
  @Override
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof ParseListener ) ((ParseListener)listener).enter(this);
  }
  @Override
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof ParseListener ) ((ParseListener)listener).exit(this);
  }
  @Override
  public Object accept(ParseTreeVisitor visitor) {
    if ( visitor instanceof ParseVisitor ) return ((ParseVisitor)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
