/*
 * On selection, resets the application's stored dialog settings; this handler does not use the
 * owning preferences dialog.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetDialogsListener extends SelectionAdapter {

	final PreferencesDialog owner;

	ResetDialogsListener(PreferencesDialog preferencesDialog) {
		owner = preferencesDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		AppSettings.getInstance().getDialogSettings().reset();
	}

}
