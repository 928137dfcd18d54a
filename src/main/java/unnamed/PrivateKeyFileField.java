/*
 * Path editor for the private key file that sets the title and filters of its file selection
 * dialog.
 */
package unnamed;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

class PrivateKeyFileField extends PathEditor {
	final SshAuthPanel panel;

	PrivateKeyFileField(SshAuthPanel panel, Composite parent, FieldDef fieldDef, Supplier settingsSource) {
		super(parent, fieldDef, settingsSource);
		this.panel = panel;
	}

	@Override
	protected void configureDialog(FileDialog dialog) {
		dialog.setText("Select Private Key File");
		// Extensions and names pair by index; the first entry matches both .pem and .ppk files,
		// and the last matches every file.
		dialog.setFilterExtensions(new String[] {"*.pem;*.ppk", "*.pem", "*.ppk", "*"});
		dialog.setFilterNames(
				new String[] {"Private Key Files (*.pem; *.ppk)", "OpenSSH PEM (*.pem)", "PuTTY PPK (*.ppk)", "All Files (*.*)"});
	}
}
