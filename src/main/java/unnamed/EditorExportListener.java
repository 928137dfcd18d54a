package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Exports from the active editor.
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
