/*
 * Opens the preferences through the main window, with its shell as parent and a null second
 * argument.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Shows the preferences.
 */
class EditorSettingsListener extends SelectionAdapter {

	final MainForm controller;

	EditorSettingsListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		controller.mainWindow.showPreferences(controller.mainWindow.getShell(), null);
	}
}
