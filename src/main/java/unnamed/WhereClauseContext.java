/*
 * Parse-tree node holding one token, found by type through getTerminalN, and one WhereContext
 * child from getWhere; either getter returns null when its child is missing. Rule index 41 names
 * this rule to the runtime, and the hooks send listeners and visitors to the overloads for
 * WhereClauseContext.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class WhereClauseContext extends ParserRuleContext {
  public TerminalNode getTerminalN() { return getToken (147, 0); }

  public WhereContext getWhere (){
    return getRuleContext (WhereContext.class, 0);
  }

  public WhereClauseContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 41; }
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
