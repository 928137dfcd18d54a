/*
 * Wizard page that picks where a JSON export goes, a file or the clipboard, using BaseFilePage and
 * keeping its settings in a named node of the wizard's settings. The protected constructor lets a
 * subclass give its own settings node, type name and extension, and these feed the file dialog's
 * title and filters. Navigation is fixed: back leads to the wizard's JSON format page and next
 * leads to its destination page.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

/**
 * Target of a JSON export of one collection or result set: a file, or the clipboard. The CSV
 * export uses the same page with its own file type.
 */
public class JsonFileExportPage extends BaseFilePage {

	final ExportWizard wizard;
	private final String typeName;
	private final String extension;

	/**
	 * The defaults give the settings node "jsonFile", so the dialog filters "*.json" under the
	 * label "JSON File (*.json)".
	 */
	public JsonFileExportPage(ExportWizard wizard) {
		this(wizard, "jsonFile", "JSON", "json");
	}

	protected JsonFileExportPage(ExportWizard wizard, String settingsNode, String typeName, String extension) {
		super("Select Target", true, wizard.getWizardSettings().getNode(settingsNode));
		this.wizard = wizard;
		this.typeName = typeName;
		this.extension = extension;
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
			dialog.setText("Select " + typeName + " file to export to");
			// Filter extensions and filter names are parallel arrays: index 0 is the typed filter
			// and index 1 matches all files.
			dialog.setFilterExtensions(new String[] { "*." + extension, "*" });
			dialog.setFilterNames(new String[] { typeName + " File (*." + extension + ")", "All Files (*.*)" });
			// With overwrite on, SWT asks the user to confirm before an existing file is chosen.
			dialog.setOverwrite(true);
			return dialog.open();
		} catch (Throwable t) {
			// Any failure is shown and logged, then falls through to return null, the same result
			// as a cancelled dialog.
			Dialogs.showError(getShell(), "Execution Error", "Could not execute the operation. Please try again.", t);
			Logger.error(t, "Could not execute the operation. Please try again.");
		}
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.jsonFormatPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}
}
