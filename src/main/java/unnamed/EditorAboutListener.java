/*
 * Opens the About dialog through the main window, parented to the main window's shell.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the About dialog.
 */
class EditorAboutListener extends SelectionAdapter {

	final MainForm controller;

	EditorAboutListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.mainWindow.showAboutDialog(controller.mainWindow.getShell());
	}
}
