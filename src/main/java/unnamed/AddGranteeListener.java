/*
 * Sends a widget selection to RoleDialog.addGrantees, which picks users and grants them this role
 * asynchronously.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddGranteeListener extends SelectionAdapter {

	final RoleDialog dialog;

	AddGranteeListener(RoleDialog dlg) {
		this.dialog = dlg;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.addGrantees();
	}
}
