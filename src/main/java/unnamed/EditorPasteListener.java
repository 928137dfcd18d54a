package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Database menu "Paste Collection": pastes the tree's clipboard into the selection.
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
