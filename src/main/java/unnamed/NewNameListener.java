/*
 * Disables the dialog's copy button while the new-name text equals the source collection name, and
 * enables it again as soon as they differ.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NewNameListener implements ModifyListener {

	final CopyCollectionDialog dialog;

	NewNameListener(final CopyCollectionDialog copyCollectionDialog) {
		this.dialog = copyCollectionDialog;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		// Skipped while the button bar has not been built yet.
		if (this.dialog.copyButton != null) {
			this.dialog.copyButton.setEnabled(!this.dialog.newNameText.getText().equals(this.dialog.sourceCollectionName));
		}
	}
}
