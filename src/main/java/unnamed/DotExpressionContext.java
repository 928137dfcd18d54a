package unnamed;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A member access with a dot: receiver '.' member, e.g. db.coll.
 */
public class DotExpressionContext extends ExpressionNode {

  public DotExpressionContext(ParserRuleContext parent, int invokingState) {
    super(parent, invokingState);
  }

  /** The expression left of the dot. */
  public ExpressionNode getReceiver() {
    // The single expression child; for db.coll it is db.
    return getExpression();
  }

  public MemberNameContext getMemberName() {
    // Null when the parse produced no member name.
    return getRuleContext(MemberNameContext.class, 0);
  }

  /** The member name; the name of the method when this access is the callee of a call. */
  public MemberNameContext getMethodName() {
    return getMemberName();
  }
}
