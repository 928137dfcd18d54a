package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Reveals the operations pane (AppWindow.hideOperations un-maximizes the tree to show it).
 */
class EditorLogsListener extends SelectionAdapter {

	final MainForm controller;

	EditorLogsListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.mainWindow.hideOperations();
	}
}
