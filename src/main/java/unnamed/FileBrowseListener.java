/*
 * Browse-button handler for PathEditor. It opens a file dialog that the editor configures, then
 * puts the chosen path into the editor's text field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class FileBrowseListener extends SelectionAdapter {

	final Composite parent;

	final PathEditor owner;

	FileBrowseListener(final PathEditor owner, final Composite parent) {
		this.owner = owner;
		this.parent = parent;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		try {

			// Prepare dialog.
			final FileDialog dlg = new FileDialog(parent.getShell());
			this.owner.configureDialog(dlg);
			// open() returns null when the dialog is cancelled, and the text is then left
			// untouched.
			final String selection = dlg.open();
			if (selection != null) {

				// Update text field.
				this.owner.pathText.setText(selection);
				this.owner.pathText.setFocus();
				// Puts the caret after the last character, e.g. at 12 for a 12-character path.
				this.owner.pathText.setSelection(selection.length());

			}

		} catch (final Throwable t) {
			// Any failure, including one in configureDialog, is shown in an error dialog and
			// logged instead of escaping into the event loop.
			Dialogs.showError(parent.getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}

	}

}
