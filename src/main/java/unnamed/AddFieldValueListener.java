package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Add Field/Value...": adds a field to the selected document or object.
 */
class AddFieldValueListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	AddFieldValueListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller works out the selected document or object.
		menuListener.controller.addField();
	}
}
