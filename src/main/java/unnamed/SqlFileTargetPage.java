/*
 * Wizard page for choosing the SQL file, or the clipboard, that an export writes to. When exactly
 * one collection is exported, its "database.collection" name is the suggested file name and
 * appears in the prompt. After a successful finish the chosen source is stored in wizard.monitor.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

public class SqlFileTargetPage extends BaseFilePage {

	final ExportWizard wizard;
	private final String defaultFileName;

	protected SqlFileTargetPage(final ExportWizard wizard) {
		super("Export Target SQL File", wizard.exportMode.targetsItems, wizard.getWizardSettings().getNode("sqlFile"));
		this.wizard = wizard;

		// Example: the single pair ("shop", "orders") gives "shop.orders"; zero or several
		// collections give "".
		if (wizard.collectionNames.size() == 1)
			defaultFileName = ((ComparablePair) wizard.collectionNames.get(0)).getFirst() + "." + ((ComparablePair) wizard.collectionNames.get(0)).getSecond();
		else
			defaultFileName = "";

	}

	@Override
	protected String browseFile() {

		try {

			final FileDialog openDialog = new FileDialog(getShell(), SWT.SAVE);
			openDialog.setText("Select SQL target file");
			openDialog.setOverwrite(true);
			// Extensions and names pair by position: "*.sql" with the SQL entry and "*" with All
			// Files.
			openDialog.setFilterExtensions(new String[] { "*.sql", "*" });
			openDialog.setFilterNames(new String[] { "SQL File (*.sql)", "All Files (*.*)", });

			// With no single collection the suggestion is just ".sql".
			openDialog.setFileName(defaultFileName + ".sql");

			return openDialog.open();

		} catch (final Throwable e) {
			// On failure an error dialog is shown and logged, and null is returned, the same
			// result a cancelled dialog gives.
			Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", e);
			Logger.error(e, "Could not execute the operation. Please try again.");
		}
		return null;
	}

	@Override
	protected String getFileText() {
		if (defaultFileName.isEmpty())
			return "Select the export target file";
		return "Select the target file for exporting '" + defaultFileName + "'";
	}

	@Override
	protected String getClipboardText() {
		return "To Clipboard";
	}

	@Override
	protected String checkPath(final String path) {
		return validatePath(path, true, false);
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.summaryPage;
	}

	@Override
	public boolean performFinish() {
		final boolean ok = super.performFinish();
		// wizard.monitor changes only when the base finish succeeds.
		if (ok)
			wizard.monitor = getSource();
		return ok;
	}

}
