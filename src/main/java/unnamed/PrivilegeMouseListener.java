/*
 * Edits the double-clicked privilege in the role dialog, only while its edit button is enabled,
 * matching the Enter key and menu paths.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class PrivilegeMouseListener extends MouseAdapter {

  final RoleDialog owner;

  PrivilegeMouseListener(RoleDialog parent) {
    owner = parent;
  }

  @Override
  
public void mouseDoubleClick(MouseEvent event) {
    if (owner.editPrivilegeButton.isEnabled()) {
        owner.editPrivilege();
      }
  }

}
