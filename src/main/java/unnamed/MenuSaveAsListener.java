/*
 * Handles a selection of the context menu's save-as item by calling saveAs on the editor reached
 * through the parent EditorMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MenuSaveAsListener extends SelectionAdapter {
  final EditorMenuListener parentMenu;

  MenuSaveAsListener(EditorMenuListener parentMenu) {
    this.parentMenu = parentMenu;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    parentMenu.owner.saveAs();
  }
}
