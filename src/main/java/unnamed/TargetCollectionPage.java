package unnamed;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Target of a collection-to-collection export: a collection on this or another connection, and
 * what happens to documents that already exist there.
 */
public class TargetCollectionPage extends ExportTargetPage {

	final ExportWizard wizard;

	public TargetCollectionPage(ExportWizard wizard) {
		// The "collection" node of the wizard settings keeps this page's choices apart from the
		// other pages.
		super("Choose Target Collection", wizard.connectionManager, true, wizard.getWizardSettings().getNode("collection"));
		this.wizard = wizard;
	}

	/**
	 * Closes the connections opened on this page.
	 */
	public void releaseResources() {
		// Connections opened here stay open until this is called.
		closeConnections();
	}

	@Override
	public IWizardPage getPreviousPage() {
		// The order is fixed, whatever is chosen on this page.
		return wizard.formatPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.destinationPage;
	}
}
