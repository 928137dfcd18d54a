package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class ExportOptionsPage extends SqlMappingDialog {

	final ExportWizard wizard;

	public ExportOptionsPage(final ExportWizard wizard) {
		// Reads the copy options page's options at construction, so that page must exist first.
		super(wizard.sqlPage.getOptions(), wizard.getWizardSettings().getNode("sqlMapping"));
		this.wizard = wizard;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.filterPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.sqlPage;
	}

}
