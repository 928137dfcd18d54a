/*
 * Handles a selection of the context menu's open item by calling openScript on the editor reached
 * through the parent EditorMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MenuOpenListener extends SelectionAdapter {
  final EditorMenuListener parentMenu;

  MenuOpenListener(EditorMenuListener parentMenu) {
    this.parentMenu = parentMenu;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    parentMenu.owner.openScript();
  }
}
