package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

/**
 * File menu "Add Database...": adds a database to the server selected in the tree.
 */
class RefreshTreeListener extends SelectionAdapter {

	final MainForm controller;

	RefreshTreeListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		TreeItem[] selection = controller.mainWindow.getNavigationTree().getSelection();
		if (selection.length > 0 && selection[0].getData() instanceof ConnectionNode) {
			controller.mainWindow.backend.addDatabase((ConnectionNode) selection[0].getData());
		}
	}
}
