package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * CSV export options (delimiters, quoting, line ends); they become the export description.
 */
public class CsvExportOptionsPage extends EditorOptionsPanel {

	final ExportWizard wizard;

	public CsvExportOptionsPage(ExportWizard wizard) {
		// Choices are kept under the "csv" settings node, so they carry over to the next export.
		super(wizard.getWizardSettings().getNode("csv"));
		this.wizard = wizard;
	}

	public CsvOptions getCsvOptions() {
		return options;
	}

	@Override
	public IWizardPage getPreviousPage() {
		// Fixed wizard order: format page, then this page, then the target folder page.
		return wizard.formatPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.folderPage;
	}
}
