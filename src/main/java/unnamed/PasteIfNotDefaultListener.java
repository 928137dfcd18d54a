package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edit menu "Paste Document(s)": pastes into the active collection tab, but not into a view tab.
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
		// A view tab is a query tab too; views cannot take pasted documents.
		if (qtp != null && qtp != dep) {
			qtp.paste();
		}
	}
}
