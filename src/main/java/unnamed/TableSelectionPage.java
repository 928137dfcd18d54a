/*
 * SQL export page between the format page and the summary page; when exactly one collection is
 * exported, the table name defaults to that collection's name.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

public class TableSelectionPage extends SqlExportDialog {

	final ExportWizard wizard;

	public TableSelectionPage(final ExportWizard wizard) {
		super(wizard.getWizardSettings().getNode("sql"));
		this.wizard = wizard;
		final SqlFormat session = getOptions();
		// With zero or several collections the table name stays as the stored options have it.
		if (wizard.collectionNames.size() == 1)
			session.tableName = (String) ((ComparablePair) wizard.collectionNames.get(0)).getSecond();
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.summaryPage;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.formatPage;
	}

}
