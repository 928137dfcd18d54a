package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens the presenter's dialog from a menu selection.
 */
class ShowDialogListener extends SelectionAdapter {

	final MainForm controller;

	ShowDialogListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Uses the focused control's shell as the parent and passes null for the second argument.
		controller.mainWindow.showPreferences(controller.context.getShell(), null);
	}
}
