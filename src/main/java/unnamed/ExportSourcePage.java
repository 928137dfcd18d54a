package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * First export page, shown for a single collection or static content: exports the whole
 * collection, the current query result or the selected documents.
 */
public class ExportSourcePage extends BaseWizardPage {

	final ExportWizard wizard;

	public ExportSourcePage(ExportWizard wizard) {
		// The settings node "source" keeps the last chosen scope.
		super("Choose Export Source", wizard.getWizardSettings().getNode("source"), wizard.scopeOptions, 70, 6);
		this.wizard = wizard;
	}

	@Override
	protected Object getDefaultValue() {
		// The preselected scope is the one the wizard was opened with.
		return wizard.exportMode;
	}

	public ExportSource getSelection() {
		return (ExportSource) getSelectedValue();
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.formatPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		// This is the first page, so there is no Back.
		return null;
	}
}
