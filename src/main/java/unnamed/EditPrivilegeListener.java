/*
 * Sends a widget selection to RoleDialog.editPrivilege, which edits the one selected privilege or
 * its child's owning privilege.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditPrivilegeListener extends SelectionAdapter {

	final RoleDialog dialog;

	EditPrivilegeListener(RoleDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.editPrivilege();
	}
}
