package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class TableSelectionPage extends SqlExportDialog {

	final ExportWizard wizard;

	public TableSelectionPage(final ExportWizard wizard) {
		super(wizard.getShell());
		this.wizard = wizard;
		final Session session = getOptions();
		// With exactly one selected pair its second element is used as the initial table name.
		if (wizard.selectedPairs.size() == 1)
			session.tableName = wizard.selectedPairs.get(0).getSecond();
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.afterTablesPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.formatPage;
	}

}
