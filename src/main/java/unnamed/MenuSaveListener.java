/*
 * Handles a selection of the context menu's save item by calling save on the editor reached
 * through the parent EditorMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MenuSaveListener extends SelectionAdapter {
  final EditorMenuListener parentMenu;

  MenuSaveListener(EditorMenuListener parentMenu) {
    this.parentMenu = parentMenu;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    parentMenu.owner.save();
  }
}
