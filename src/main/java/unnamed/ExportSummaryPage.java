/*
 * Builds the overview text from the wizard's current state each time it is displayed: server,
 * source mode with its databases and collections, the query for a query-result export, then the
 * exporter's and target's own descriptions. It ends the wizard, leading back to the target page.
 */
package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Last export page: what is exported, in which format, to where.
 */
public class ExportSummaryPage extends ReadOnlyTextSection {

	final ExportWizard wizard;

	public ExportSummaryPage(ExportWizard wizard) {
		super("Export Overview", wizard.getWizardSettings());
		this.wizard = wizard;
	}

	@Override
	protected String getDisplayText() {
		StringBuilder builder = new StringBuilder();
		// The server section is left out when the wizard holds no connection.
		if (wizard.connection != null) {
			builder.append("Export from server:\n\t").append(wizard.connection.getSettings().describe(true)).append("\n\n");
		}
		builder.append("Export source:\n\t").append(wizard.getExportMode()).append("\n");
		wizard.databaseNames.forEach(db -> builder.append("\t").append(db).append("\n"));
		// Each collection pair is written as its first and second parts joined by a dot.
		wizard.collectionNames.forEach(pair -> builder.append("\t").append(((ComparablePair) pair).getFirst())
				.append(".").append(((ComparablePair) pair).getSecond()).append("\n"));
		if (wizard.getExportMode() == ExportSource.CURRENT_QUERY_RESULT) {
			builder.append("\twith query: ").append(wizard.queryText).append("\n");
		}
		builder.append("\n");
		// When no exporter can be created, the format section is skipped and only the target
		// follows.
		ExportDescription description = wizard.createExporter();
		if (description != null) {
			description.describe(builder);
			builder.append("\n");
		}
		DocumentSource target = wizard.getTarget();
		if (target != null) {
			target.describe(builder);
		}
		return builder.toString();
	}

	@Override
	public boolean isPageComplete() {
		// Finishing is allowed only while the overview is on screen.
		return super.isPageComplete() && isCurrentPage();
	}

	@Override
	public IWizardPage getNextPage() {
		return null;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return wizard.getTargetPage();
	}
}
