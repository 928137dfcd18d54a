package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Pastes into the active editor.
 */
class EditorPasteListener extends SelectionAdapter {

	final MainForm controller;

	EditorPasteListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.mainWindow.getNavigationTree().paste();
	}
}
