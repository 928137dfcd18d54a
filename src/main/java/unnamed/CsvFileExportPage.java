package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

/**
 * Target of a CSV export: a file, or the clipboard.
 */
public class CsvFileExportPage extends BaseFilePage {

	final ExportWizard wizard;

	public CsvFileExportPage(ExportWizard wizard) {
		super("Select Target", true, wizard.getWizardSettings().getNode("csvFile"));
		this.wizard = wizard;
	}

	@Override
	protected String getClipboardText() {
		return "Export to clipboard";
	}

	@Override
	protected String getFileText() {
		return "Save to file";
	}

	@Override
	protected String checkPath(String path) {
		return validatePath(path, true, false);
	}

	@Override
	protected String browseFile() {
		try {
			FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
			dialog.setText("Select CSV file to export to");
			dialog.setFilterExtensions(new String[] { "*.csv", "*" });
			dialog.setFilterNames(new String[] { "CSV File (*.csv)", "All Files (*.*)" });
			dialog.setOverwrite(true);
			return dialog.open();
		} catch (Throwable t) {
			Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.folderPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}
}
