package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Target of a CSV export: a file, or the clipboard.
 */
public class CsvFileExportPage extends JsonFileExportPage {

	public CsvFileExportPage(ExportWizard wizard) {
		super(wizard, "csvFile", "CSV", "csv");
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Reached from the folder page, so Back returns there and not to the options page.
		return wizard.folderPage;
	}
}
