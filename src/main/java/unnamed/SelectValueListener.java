package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies only the value of the current selection, and only from a query tab view.
 */
class SelectValueListener extends SelectionAdapter {

	final MainForm controller;

	SelectValueListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		// Does nothing when the focused control has no query tab view.
		var qtp = controller.mainWindow.findQueryTab(controller.context);
		if (qtp != null) {
			qtp.copySelectionToClipboard(CopyMode.VALUE);
		}
	}
}
