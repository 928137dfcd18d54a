/*
 * When the control it listens to is selected, shows an information box over the preferences
 * dialog's shell saying a restart is needed; it stores no setting itself.
 */
package unnamed;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DarkThemeToggleListener extends SelectionAdapter {

	final PreferencesDialog owner;

	DarkThemeToggleListener(PreferencesDialog preferencesDialog) {
		owner = preferencesDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		MessageDialog.openInformation(owner.getShell(), "Restart required.", "For this change to take effect, you need to restart " + AppLicenseManager.getName() + ".");
	}

}
