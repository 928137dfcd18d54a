/*
 * ANTLR parse-tree node for a parameter made of an optional separator token, an argument and a
 * terminator token. It forwards listener and visitor callbacks to the parameter hooks of
 * CommandListener and CommandVisitor.
 */
package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParameterContext extends ParserRuleContext {
  
  public TerminalNode getSeparatorToken() {
    // getToken returns the first child token of this type, or null when the parameter has no such
    // token.
    return getToken(56,0);
  }
  
  public ArgumentContext getArgument() {
    // Null when no ArgumentContext child was parsed.
    return getRuleContext(ArgumentContext.class,0);
  }
  
  public TerminalNode getTerminatorToken() {
    return getToken(98,0);
  }
  
  public ParameterContext(ParserRuleContext parent,int invokingStateNumber) {
    super(parent,invokingStateNumber);
  }
  
  /**
   * Must equal this rule's index in the parser's rule table, or rule-name lookups for this node
   * would name the wrong rule.
   */
  public int getRuleIndex() { return 15; }
  
  public void enterRule(ParseTreeListener listener) {
    if ( listener instanceof CommandListener ) ((CommandListener)listener).enterParameter(this);
  }
  public void exitRule(ParseTreeListener listener) {
    if ( listener instanceof CommandListener ) ((CommandListener)listener).exitParameter(this);
  }
  
  @SuppressWarnings("unchecked")
  public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
    // Visitors that are not CommandVisitor fall back to visiting the children.
    if ( visitor instanceof CommandVisitor ) return ((CommandVisitor<? extends T>)visitor).visitParameter(this);
    else return visitor.visitChildren(this);
  }
  
}
