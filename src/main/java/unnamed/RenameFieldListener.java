/*
 * Menu selection handler that asks the controller of the owning SyncMenuListener to rename the
 * selected field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameFieldListener extends SelectionAdapter {

	final SyncMenuListener owner;

	RenameFieldListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.renameSelectedField();
	}
}
