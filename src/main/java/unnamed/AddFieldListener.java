/*
 * Menu selection handler that asks the controller of the owning SyncMenuListener to add a field
 * each time the item is chosen.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFieldListener extends SelectionAdapter {

	final SyncMenuListener owner;

	AddFieldListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.addField();
	}
}
