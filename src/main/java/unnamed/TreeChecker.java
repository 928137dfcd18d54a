package unnamed;

import org.antlr.v4.runtime.tree.ParseTree;

/**
 * Decides whether a parsed command may change the connection state (authentication, read
 * preference, a new connection ...), after which later commands must run through the shell.
 */
public interface TreeChecker {
  /**
   * True means the commands after this one must run through the shell.
   */
  boolean isInvalidating(ParseTree tree);
}
