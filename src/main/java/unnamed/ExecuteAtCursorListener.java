/*
 * Handles a selection of the context menu's execute item by reaching the editor through the parent
 * EditorMenuListener and running the statement under the caret.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteAtCursorListener extends SelectionAdapter {
  final EditorMenuListener parentMenu;

  ExecuteAtCursorListener(EditorMenuListener parentMenu) {
    this.parentMenu = parentMenu;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    parentMenu.owner.executeStatementAtCursor();
  }
}
