package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Imports text into the active editor.
 */
class EditorImportListener extends SelectionAdapter {

	final MainForm controller;

	EditorImportListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.getActiveEditor().importText();
	}
}
