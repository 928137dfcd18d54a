package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that removes the selected items through the owner's controller.
 */
class RemoveSelectedListener extends SelectionAdapter {

	final SyncMenuListener owner;

	RemoveSelectedListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.removeSelected();
	}
}
