package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the find bar (JSON view) or the query builder of the active collection tab.
 */
class EditorSearchListener extends SelectionAdapter {

	final MainForm controller;

	EditorSearchListener(MainForm controller) {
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
