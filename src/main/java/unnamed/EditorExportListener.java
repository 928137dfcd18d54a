/*
 * Runs export on the main window's navigation tree and reads nothing from the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Export Collections...": exports the tree selection.
 */
class EditorExportListener extends SelectionAdapter {

	final MainForm controller;

	EditorExportListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.mainWindow.getNavigationTree().export();
	}
}
