package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Edit menu "Preferences...": opens the preferences.
 */
class ShowDialogListener extends SelectionAdapter {

	final MainForm controller;

	ShowDialogListener(MainForm controller) {
		this.controller = controller;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// The tabs' shell is the parent; null opens the first preference page.
		controller.mainWindow.showPreferences(controller.context.getShell(), null);
	}
}
