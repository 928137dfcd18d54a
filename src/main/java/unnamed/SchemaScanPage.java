package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Chooses the fields of a CSV export. The fields are discovered by scanning the collection (or,
 * for static content, the given documents); "Scan for more" continues the scan.
 */
public class SchemaScanPage extends ExportFieldsPage {

	final ExportWizard wizard;
	/**
	 * Keeps a second showing of the page from starting another scan.
	 */
	private boolean scanStarted = false;

	public SchemaScanPage(ExportWizard wizard) {
		super(wizard.getWizardSettings().getNode("fields"));
		this.wizard = wizard;
	}

	@Override
	public void setVisible(boolean visible) {
		// The scan starts when the page is first shown, that is, only for a CSV export.
		if (visible) {
			startSchemaScan();
		}
		super.setVisible(visible);
	}

	/**
	 * Starts the scan: the scanner reports to this page, which is its ScanCallback.
	 * Static content has no collection, so its documents are merged at once.
	 */
	private void startSchemaScan() {
		// Without a scanner the flag stays unset, so a later showing tries again.
		if (scanStarted || wizard.schemaScanner == null) {
			return;
		}
		scanStarted = true;
		// The documents picked in the wizard seed the scan; with none the sample is empty.
		Collection sample = wizard.selectedDocuments != null ? wizard.selectedDocuments : new ArrayList<>();
		if (wizard.connection == null || wizard.collectionNames.isEmpty()) {
			// Static content: the sample, taken to hold DocumentNode values, is merged at once on
			// this thread.
			setRoot(SchemaScanner.mergeAll(new ArrayList<DocumentNode>((Collection<DocumentNode>) sample), true));
			return;
		}
		// Only the first chosen collection is scanned.
		ComparablePair pair = (ComparablePair) wizard.collectionNames.get(0);
		// The scanner reads on its own thread.
		wizard.schemaScanner.scanSchema(wizard.connection, (String) pair.getFirst(), (String) pair.getSecond(), true,
				this, sample, 100);
	}

	@Override
	public boolean performFinish() {
		// The chosen fields are the CSV columns.
		wizard.csvPage.getCsvOptions().setSelectedFields(getChosenFields());
		// The CSV columns are set before the base finish runs.
		return super.performFinish();
	}

	@Override
	public IWizardPage getPreviousPage() {
		// This page sits between the CSV options page and the limit page.
		return wizard.csvPage;
	}

	@Override
	public IWizardPage getNextPage() {
		return wizard.limitPage;
	}
}
