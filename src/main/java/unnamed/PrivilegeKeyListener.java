/*
 * Maps keys in the role dialog's privilege list to actions: Delete removes privileges and either
 * Enter key edits one, each only while the matching button is enabled.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class PrivilegeKeyListener extends KeyAdapter {

  final RoleDialog owner;

  PrivilegeKeyListener(RoleDialog parent) {
    owner = parent;
  }

  @Override
  
public void keyPressed(KeyEvent event) {
    if (event.keyCode == SWT.DEL) {
      if (owner.removePrivilegeButton.isEnabled()) {
        owner.removePrivileges();
      }
    } else if (event.keyCode == SWT.CR ||
        event.keyCode == SWT.KEYPAD_CR) {
      if (owner.editPrivilegeButton.isEnabled()) {
        owner.editPrivilege();
      }
    }
  }

}
