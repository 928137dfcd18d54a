package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edit menu "Copy Value": copies the selected value from the active collection tab.
 */
class SelectValueListener extends SelectionAdapter {

	final MainForm controller;

	SelectValueListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// Does nothing when no collection tab is active.
		var qtp = controller.mainWindow.findQueryTab(controller.context);
		if (qtp != null) {
			qtp.copySelectionToClipboard(CopyMode.VALUE);
		}
	}
}
