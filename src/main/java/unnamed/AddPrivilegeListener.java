/*
 * Sends a widget selection to RoleDialog.addPrivilege, which adds the privilege only when its
 * dialog returns OK.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddPrivilegeListener extends SelectionAdapter {

	final RoleDialog dialog;

	AddPrivilegeListener(RoleDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.addPrivilege();
	}
}
