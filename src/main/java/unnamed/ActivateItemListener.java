package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edit menu "Copy Document": copies whole documents from the active collection or statistics tab.
 */
class ActivateItemListener extends SelectionAdapter {

	final MainForm controller;

	ActivateItemListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		var qtp = controller.mainWindow.findQueryTab(controller.context);
		var ssbv = controller.mainWindow.findStatsTab(controller.context);
		// A query tab view is checked before the server status view, so at most one copy happens.
		if (qtp != null) {
			qtp.copyDocuments();
		} else if (ssbv != null) {
			ssbv.copyDocuments();
		}
	}
}
