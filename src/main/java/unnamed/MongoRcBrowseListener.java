/*
 * Opens a file chooser for the mongorc.js path. When a file is chosen, it fills the page's path
 * field, turns the use-file option and checkbox on, and moves focus to the field.
 */
package unnamed;

import com.google.common.base.Strings;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class MongoRcBrowseListener extends SelectionAdapter {

	final ShellToolPage section;
	final Button checkbox;

	MongoRcBrowseListener(ShellToolPage shellToolPage, Button useRcButton) {
		section = shellToolPage;
		checkbox = useRcButton;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			FileDialog mongoRcDialog = new FileDialog(section.owner.tabFolder.getShell(), SWT.OPEN);
			mongoRcDialog.setText("Select mongorc.js Path");
			mongoRcDialog.setFilterExtensions(new String[] { "*.js", "*" });
			mongoRcDialog.setFilterNames(new String[] { "JavaScript File (*.js)", "All Files (*.*)" });
			// Starts browsing in the user's home directory when the path field is empty, otherwise
			// at the path typed so far.
			if (Strings.isNullOrEmpty(section.mongoRcPathText.getText())) {
				SwtUtils.setFilterPath(mongoRcDialog, System.getProperty("user.home"));
			} else {
				SwtUtils.setFilterPath(mongoRcDialog, section.mongoRcPathText.getText());
			}
			String selected = mongoRcDialog.open();
			// A null result means the chooser was cancelled, which leaves the page untouched.
			if (selected != null) {
				checkbox.setSelection(true);
				section.mongoRcPath = selected;
				section.mongoRcPathText.setText(selected);
				section.mongoRcPathText.setSelection(selected.length());
				section.useMongoRc = true;
				section.mongoRcPathText.setEnabled(true);
				checkbox.setSelection(true);
				section.mongoRcPathText.setFocus();
			}
		} catch (Throwable t) {
			// Any failure, including unchecked errors, is shown in an error dialog and also
			// logged, so no exception escapes the listener.
			Dialogs.showErrorWithException(section.owner.tabFolder.getShell(), "Execution Error",
					"Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.", new Object[0]);
		}
	}
}
