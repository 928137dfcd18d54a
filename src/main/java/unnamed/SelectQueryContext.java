/*
 * Parse-tree node whose children are read back by type: single-child getters return the first
 * match or null, list getters return every direct ColumnContext or WhereContext child in tree
 * order, and terminal getters find a token by its type number. It offers the same accessors as
 * SelectStatementContext plus getFunction and getAliasRef, but has its own rule index and visitor
 * overload, so visitors and listeners can tell the two nodes apart.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class SelectQueryContext extends ParserRuleContext {
  public TerminalNode getTerminalE() { return getToken (140, 0); }

  public SourceContext getSource (){
    return getRuleContext (SourceContext.class, 0);
  }

  public TerminalNode getTerminalF() { return getToken (130, 0); }

  /**
   * Returns an empty list, not null, when no ColumnContext child was parsed; getColumnContext(i)
   * returns null once i reaches that list's size.
   */
  public List getColumnContexts (){
    return getRuleContexts (ColumnContext.class);
  }

  public ColumnContext getColumnContext(int index) {
    return getRuleContext (ColumnContext.class, index);
  }

  public List getWhereContexts (){
    return getRuleContexts (WhereContext.class);
  }

  public WhereContext getWhereContext(int index) {
    return getRuleContext (WhereContext.class, index);
  }

  public ListClauseContext getListClause (){
    return getRuleContext (ListClauseContext.class, 0);
  }

  /**
   * Each token getter returns only the first token of its type, so repeated tokens need getTokens
   * with the same type number.
   */
  public TerminalNode getTerminalG() { return getToken (109, 0); }

  public TerminalNode getTerminalH() { return getToken (126, 0); }

  public TerminalNode getTerminalI() { return getToken (26, 0); }

  public TerminalNode getTerminalJ() { return getToken (123, 0); }

  public TerminalNode getTerminalK() { return getToken (73, 0); }

  public TerminalNode getTerminalL() { return getToken (82, 0); }

  public WhereClauseContext getWhereClause (){
    return getRuleContext (WhereClauseContext.class, 0);
  }

  public ContextK getFunction (){
    return getRuleContext (ContextK.class, 0);
  }

  public AliasRefContext getAliasRef (){
    return getRuleContext (AliasRefContext.class, 0);
  }

  public SelectQueryContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 35; }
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
