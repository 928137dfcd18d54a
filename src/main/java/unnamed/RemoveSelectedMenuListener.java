/*
 * Menu selection handler that asks the controller of the owning SyncMenuListener to remove the
 * selected items.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedMenuListener extends SelectionAdapter {

	final SyncMenuListener owner;

	RemoveSelectedMenuListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.removeSelected();
	}
}
