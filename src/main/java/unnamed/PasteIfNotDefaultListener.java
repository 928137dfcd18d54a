package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Pastes into a query tab view, but not when the document view lookup returns that same object.
 */
class PasteIfNotDefaultListener extends SelectionAdapter {

	final MainForm controller;

	PasteIfNotDefaultListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		var qtp = controller.mainWindow.findQueryTab(controller.context);
		var dep = controller.mainWindow.findDocumentTab(controller.context);
		// Compares references, not contents, so only that exact object is skipped.
		if (qtp != null && qtp != dep) {
			qtp.paste();
		}
	}
}
