/*
 * Asks the query tab found in the controller's context to toggle its sidebar or switch.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles the query builder of the active collection tab.
 */
class EditorFilterListener extends SelectionAdapter {

	final MainForm controller;

	EditorFilterListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		QueryTabsPanel tab = controller.mainWindow.findQueryTab(controller.context);
		if (tab != null) {
			tab.toggleSidebarOrSwitch();
		}
	}
}
