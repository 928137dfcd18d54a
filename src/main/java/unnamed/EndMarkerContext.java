/*
 * Parse-tree node for a rule holding a single terminal, read back by token type through
 * getTerminalM, which returns null when that token is absent. Rule index 36 identifies the rule,
 * and the hooks call the typed ParseListener and ParseVisitor methods.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class EndMarkerContext extends ParserRuleContext {
  public TerminalNode getTerminalM() { return getToken (142, 0); }

  public EndMarkerContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 36; }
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
    // Other visitors only visit the children.
    if ( visitor instanceof ParseVisitor ) return ((ParseVisitor)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
