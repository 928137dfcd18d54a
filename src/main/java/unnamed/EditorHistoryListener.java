/*
 * Calls showDefaultDialog on the query tab found in the controller's context, when one exists.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the query history of the active collection tab.
 */
class EditorHistoryListener extends SelectionAdapter {

	final MainForm controller;

	EditorHistoryListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryTabsPanel tab = controller.mainWindow.findQueryTab(controller.context);
		if (tab != null) {
			tab.showDefaultDialog();
		}
	}
}
