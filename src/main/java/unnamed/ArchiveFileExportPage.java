/*
 * Export wizard page for choosing the single file that mongodump writes with --archive;
 * FilePathPage holds the path, while this page adds its check, a save chooser, a hint and fixed
 * links to neighbouring pages.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

/**
 * Target file of a mongodump archive export (mongodump --archive).
 */
public class ArchiveFileExportPage extends FilePathPage {

	final ExportWizard wizard;

	public ArchiveFileExportPage(ExportWizard wizard) {
		super("Select Target Archive File", wizard.getWizardSettings().getNode("archiveFile"));
		this.wizard = wizard;
	}

	@Override
	protected String checkPath(String path) {
		return validatePath(path, true, false);
	}

	@Override
	protected String browseFile() {
		try {
			// With setOverwrite(true) the save dialog asks for confirmation before an existing
			// file is accepted; the filter names match the extensions in order.
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setText("Select mongodump archive file");
			dialog.setFilterExtensions(new String[] { "*.agz", "*.archive", "*" });
			dialog.setFilterNames(new String[] { "GZipped Archive File (*.agz)", "Archive File (*.archive)", "All Files (*.*)" });
			dialog.setOverwrite(true);
			return dialog.open();
		} catch (Throwable t) {
			// Any failure, even an Error, is shown and logged, then treated like a cancel.
			Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}
		return null;
	}

	@Override
	protected String getHint() {
		return "All selected data will be written into this single archive file.";
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Back always leads to the wizard's BSON format page, and next to its destination page.
		return wizard.bsonFormatPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}
}
