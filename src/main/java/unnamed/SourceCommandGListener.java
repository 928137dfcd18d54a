package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Field from Source": copies the source counterpart of the selected field over it.
 */
class SourceCommandGListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandGListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Reads the controller from the menu listener when clicked and passes the source side.
		menuListener.controller.selectSide(FieldSide.SOURCE);
	}
}
