/*
 * Parse-tree node whose children are read back by type: the list getters collect every direct
 * child of the given context class in tree order, and the indexed getters pick the n-th such child
 * or return null. The enterRule, exitRule and accept hooks dispatch only to ParseListener and
 * ParseVisitor. Rule index 38 identifies this rule to the runtime.
 */
package unnamed;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class BodyContext extends ParserRuleContext {
  public List getItems (){
    return getRuleContexts (ContextCj.class);
  }

  public ContextCj getItem(int index) {
    return getRuleContext (ContextCj.class, index);
  }

  public List getOthers (){
    return getRuleContexts (ContextCc.class);
  }

  public ContextCc getOther(int index) {
    return getRuleContext (ContextCc.class, index);
  }

  public BodyContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }
  @Override public int getRuleIndex() { return 38; }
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
    // Any other visitor falls back to visitChildren, so it still walks the subtree without a typed
    // callback.
    if ( visitor instanceof ParseVisitor ) return ((ParseVisitor)visitor).visit(this);
    else return visitor.visitChildren(this);
  }
}
