/*
 * Removes privileges from the context menu's remove item, only while the role dialog's remove
 * button is enabled, so the menu and the Delete key follow one rule.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemovePrivilegeListener2 extends SelectionAdapter {

  final PrivilegeMenuListener menuHandler;

  RemovePrivilegeListener2(PrivilegeMenuListener parent) {
    menuHandler = parent;
  }

  
@Override
  public void widgetSelected(SelectionEvent event) {
    if (menuHandler.owner.removePrivilegeButton.isEnabled()) {
        menuHandler.owner.removePrivileges();
      }
  }

}
