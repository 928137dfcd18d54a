package unnamed;

import java.util.List;

import org.antlr.v4.runtime.tree.ErrorNode;

/**
 * Collects a message for each syntax error node of a script into a caller-owned list, for the
 * error dialog of the IntelliShell editor.
 */
class ScriptErrorCollector extends CommandListener {

  final IndexPanel editor;
  final List<String> errors;

  ScriptErrorCollector(IndexPanel editor, List<String> errors) {
    this.editor = editor;
    this.errors = errors;
  }

  @Override
  public void visitErrorNode(ErrorNode node) {
    // The list belongs to the caller; messages are appended in visit order and never cleared here.
    errors.add(ParseTreeUtils.describe(node));
  }
}
