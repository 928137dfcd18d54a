/*
 * Parse-tree node for a rule whose alternatives can hold many different child rules and tokens.
 * Each getter looks up one direct child by class or token type and returns null when the parsed
 * alternative did not produce it. Nested nodes of this same type give the tree a recursive shape,
 * which visitors and listeners walk through the usual accept and enter/exit hooks.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class BoolExprContext extends ParserRuleContext {
  public ContextCo getBody (){
    return getRuleContext (ContextCo.class, 0);
  }

  public ContextCm getCondition (){
    return getRuleContext (ContextCm.class, 0);
  }

  public ContextDa getRight (){
    return getRuleContext (ContextDa.class, 0);
  }

  /**
   * getToken yields the first child token with this type number or null, so callers must
   * null-check before use.
   */
  public TerminalNode getTerminalA() { return getToken (86, 0); }

  public TerminalNode getTerminalB() { return getToken (41, 0); }

  public ContextCu getRange (){
    return getRuleContext (ContextCu.class, 0);
  }

  public TerminalNode getTerminalC() { return getToken (103, 0); }

  public TerminalNode getTerminalD() { return getToken (34, 0); }

  public ContextCn getPrefix (){
    return getRuleContext (ContextCn.class, 0);
  }

  public ContextAq getOperand (){
    return getRuleContext (ContextAq.class, 0);
  }

  /**
   * Nested expressions of this same rule in source order, or an empty list when the alternative
   * has none.
   */
  public List getBoolExprs (){
    return getRuleContexts (BoolExprContext.class);
  }

  public BoolExprContext getBoolExpr(int index) {
    return getRuleContext (BoolExprContext.class, index);
  }

  public ContextBx getTest (){
    return getRuleContext (ContextBx.class, 0);
  }

  public ContextAg getSortContext (){
    return getRuleContext (ContextAg.class, 0);
  }

  public BoolExprContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 56; }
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
