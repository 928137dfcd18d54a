package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that edits the selected value through the owner's controller.
 */
class EditValueTypeListener extends SelectionAdapter {

	final SyncMenuListener owner;

	EditValueTypeListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.controller.editValue();
	}
}
