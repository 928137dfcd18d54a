/*
 * On every selection, tells the user a restart is needed. When the option is being turned on, on
 * an OS other than Windows or macOS where RichContentSupport reports no support, it first warns
 * about possible crashes.
 */
package unnamed;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RichContentToggleListener extends SelectionAdapter {

	final PreferencesDialog owner;

	RichContentToggleListener(PreferencesDialog preferencesDialog) {
		owner = preferencesDialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Reads the owner's button after the click has changed it, so the warning appears only
		// when enabling.
		if (owner.richContentButton.getSelection() && !SystemUtils.IS_OS_WINDOWS
				&& !SystemUtils.IS_OS_MAC
				&& !RichContentSupport.isSupported()) {
			MessageDialog.openWarning(owner.getShell(), "Do you really want to enable rich content?",
					"We detected that rich content is likely not available on your system. "
							+ "You can activate the use of rich content anyway. "
							+ "Be aware that this might lead to " + AppLicenseManager.getName()
							+ " crashing next time you start it. "
							+ "If it does, just restart it again and rich content will be automatically disabled.");
		}
		MessageDialog.openInformation(owner.getShell(), "Restart required.", "You need to restart " + AppLicenseManager.getName() + " for this change to take effect.");
	}

}
