package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Edit Value / Type...": edits the value and type of the selected field.
 */
class EditValueTypeListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	EditValueTypeListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The controller works on its own current selection; nothing from the event is used.
		menuListener.controller.editValue();
	}
}
