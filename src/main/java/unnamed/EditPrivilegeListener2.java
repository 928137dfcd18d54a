/*
 * Runs the role dialog's privilege edit from the context menu's edit item, only while the dialog's
 * edit button is enabled, so menu and button share one rule.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditPrivilegeListener2 extends SelectionAdapter {

  final PrivilegeMenuListener menuHandler;

  EditPrivilegeListener2(PrivilegeMenuListener parent) {
    menuHandler = parent;
  }
  
@Override
  public void widgetSelected(SelectionEvent event) {
    if (menuHandler.owner.editPrivilegeButton.isEnabled()) {
        menuHandler.owner.editPrivilege();
      }
  }

}
