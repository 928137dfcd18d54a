package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

/**
 * Target of a JSON export of one collection or result set: a file, or the clipboard.
 */
public class JsonFileExportPage extends BaseFilePage {

	final ExportWizard wizard;

	public JsonFileExportPage(ExportWizard wizard) {
		super("Select Target", true, wizard.getWizardSettings().getNode("jsonFile"));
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
			dialog.setText("Select JSON file to export to");
			dialog.setFilterExtensions(new String[] { "*.json", "*" });
			dialog.setFilterNames(new String[] { "JSON File (*.json)", "All Files (*.*)" });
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
		return wizard.bsonFormatPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}
}
