package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies text from the active editor.
 */
class EditorCopyListener extends SelectionAdapter {

	final MainForm controller;

	EditorCopyListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.presenter.getActiveEditor().copyText();
	}
}
