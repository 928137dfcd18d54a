package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu handler "Copy Document to Source": copies the selected target document to the source collection.
 */
class SourceCommandCListener extends SelectionAdapter {
	final SyncMenuListener menuListener;

	SourceCommandCListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Works through the menu listener's controller at click time, always passing the source
		// side.
		menuListener.controller.refreshSide(FieldSide.SOURCE);
	}
}
