package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edit menu "Copy Field": copies the selected field from the active collection or statistics tab.
 */
class SelectFieldListener extends SelectionAdapter {

	final MainForm controller;

	SelectFieldListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		var qtp = controller.mainWindow.findQueryTab(controller.context);
		var ssbv = controller.mainWindow.findStatsTab(controller.context);
		// A query tab view wins when both lookups find one, so only one view copies.
		if (qtp != null) {
			qtp.copySelectionToClipboard(CopyMode.FIELD);
		} else if (ssbv != null) {
			ssbv.copySelectionToClipboard(CopyMode.FIELD);
		}
	}
}
