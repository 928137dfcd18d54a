/*
 * Parse-tree node holding a run of ContextBt children and two single tokens. getSortItems returns
 * all of those children in order and getSortItem picks one by index; the terminal getters find
 * their token by type and return null if it is missing.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ListClauseContext extends ParserRuleContext {
  public TerminalNode getTerminalO() { return getToken (148, 0); }

  public List getSortItems (){
    return getRuleContexts (ContextBt.class);
  }

  /**
   * The index counts only ContextBt children, not tokens, so 0 is the first item even when a token
   * comes before it.
   */
  public ContextBt getSortItem(int index) {
    return getRuleContext (ContextBt.class, index);
  }

  public TerminalNode getTerminalP() { return getToken (117, 0); }

  public ListClauseContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 48; }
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
