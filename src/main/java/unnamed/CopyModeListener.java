/*
 * Rebuilds the optional row of the copy-mode panel whenever the copy-mode combo changes. It
 * disposes whichever document-mode or new-name widgets exist and nulls the dialog's fields, so
 * okPressed sees them as absent. It then adds the row for the new selection (none for replace) and
 * lays out the area again.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class CopyModeListener extends SelectionAdapter {

	final Composite modeComposite;

	final CopyCollectionDialog dialog;

	CopyModeListener(final CopyCollectionDialog copyCollectionDialog, final Composite copyOptionsPanel) {
		this.dialog = copyCollectionDialog;
		this.modeComposite = copyOptionsPanel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (this.dialog.documentModeLabel != null) {
			this.dialog.documentModeLabel.dispose();
			this.dialog.documentModeLabel = null;
		}

		if (this.dialog.documentModeCombo != null) {
			this.dialog.documentModeCombo.dispose();
			this.dialog.documentModeCombo = null;
		}

		if (this.dialog.newNameLabel != null) {
			this.dialog.newNameLabel.dispose();
			this.dialog.newNameLabel = null;
		}

		if (this.dialog.newNameText != null) {
			// Saves the typed name before disposal so that addNewNameControls restores it if
			// create is chosen again.
			this.dialog.targetName = this.dialog.newNameText.getText();

			this.dialog.newNameText.dispose();
			this.dialog.newNameText = null;
		}

		// Re-enabled for every mode first, then disabled again only when create is selected.
		if (this.dialog.applyAllButton != null) {
			this.dialog.applyAllButton.setEnabled(true);
		}

		if(this.dialog.copyModeCombo.getSelectionIndex() == this.dialog.appendIndex) {
			this.dialog.addDocumentModeControls(this.modeComposite);
		}
		else if (this.dialog.copyModeCombo.getSelectionIndex() == this.dialog.createIndex) {
			this.dialog.addNewNameControls(this.modeComposite);

			if (this.dialog.applyAllButton != null) {
				this.dialog.applyAllButton.setEnabled(false);
			}
		}

		this.modeComposite.getParent().layout(true, true);
	}
}
