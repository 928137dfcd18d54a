/*
 * Selection handler that, on each click, calls removeSelected on the controller of the
 * SyncMenuListener given at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedListener4 extends SelectionAdapter {

	final SyncMenuListener owner;

	RemoveSelectedListener4(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.removeSelected();
	}
}
