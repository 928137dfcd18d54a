package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Add Element...": adds an element to the selected array.
 */
class AddElementListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	AddElementListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller works out the selected array.
		menuListener.controller.addElement();
	}
}
