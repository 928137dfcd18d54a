/*
 * Asks the role dialog to add roles when the attached control is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ManageUsersListener extends SelectionAdapter {

  final RoleDialog owner;

  ManageUsersListener(RoleDialog parent) {
    owner = parent;
  }

  
@Override
  public void widgetSelected(SelectionEvent event) {
    owner.addRoles();
  }

}
