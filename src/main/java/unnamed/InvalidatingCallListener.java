/*
 * Walks a parse tree and flags any call that may change connection or session state. It flags the
 * free calls connect or Mongo, any setReadPref, sh._adminCommand, and the listed db methods.
 * isInvalidating resets a shared instance flag, lets ANTLR's default walker drive this listener's
 * callbacks over the tree, and returns the flag. The callbacks only ever set the flag to true, so
 * one match anywhere decides the result.
 */
package unnamed;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.pmw.tinylog.Logger;

public class InvalidatingCallListener extends CommandListener implements TreeChecker {
  private static final Set<String> invalidatingFreeCalls = ImmutableSet.of("connect", "Mongo");
  private static final Set<String> invalidatingDbMethods = ImmutableSet.of("auth", "changeUserPassword", "eval", "logout", "runCommand", "updateUser");

  private boolean invalidated;

  public boolean isInvalidating(ParseTree tree) {
    // The flag is an instance field, so it must be reset here, or a previous tree's result would
    // carry into this one.
    invalidated = false;

    ParseTreeWalker.DEFAULT.walk(this, tree);

    return invalidated;
  }

  @Override
  public void visitFreeCall(MethodCallExpressionContext n) {
    // Only a bare identifier callee is checked, and its text must match exactly, so a differently
    // cased name is not flagged.
    if(n.getCallee() instanceof DbIdentifierContext){
      DbIdentifierContext c = (DbIdentifierContext) n.getCallee();
      if(invalidatingFreeCalls.contains(c.getText())) {
        Logger.debug("'" + n.getCallee().getText() + "' is an invalidating free call.");
        invalidated = true;
      }
    }
  }

  @Override
  public void visitMethodCall(DotExpressionContext p) {
    // setReadPref is flagged on any receiver, while the other two checks need the receiver to be a
    // plain identifier whose text is sh or db.
    if (p.getMethodName() != null) {
      String text = p.getMethodName().getText();
      if("setReadPref".equals(text)) {
        Logger.debug("'" + p.getText() + "' is a potentially invalidating call to setReadPref.");
        invalidated = true;
      } else {
        if (p.getReceiver() instanceof DbIdentifierContext) {
          String receiverText = ((DbIdentifierContext) p.getReceiver()).getText();
          if ("sh".equals(receiverText) && "_adminCommand".equals(text)) {
            Logger.debug("'" + p.getText() + "' is a potentially invalidating call to sh._adminCommand.");
            invalidated = true;
          } else if ("db".equals(receiverText) && invalidatingDbMethods.contains(text)) {
            Logger.debug("'" + p.getText() + "' is a potentially invalidating db method call.");
            invalidated = true;
          }
        }
      }
    }
  }
}
