/*
 * Sends a widget selection to RoleDialog.removePrivileges, which removes the privilege at the
 * first segment of each selected path.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemovePrivilegeListener extends SelectionAdapter {

	final RoleDialog dialog;

	RemovePrivilegeListener(RoleDialog d) {
		this.dialog = d;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		dialog.removePrivileges();
	}
}
