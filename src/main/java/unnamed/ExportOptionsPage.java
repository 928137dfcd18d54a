/*
 * Wizard page for the SQL column mapping of an export, placed between the SQL page and the filter
 * page. It works on the SqlFormat options held by wizard.sqlPage. When it becomes visible with no
 * fields chosen yet, it fills them from a schema sampled from the wizard's selected documents or,
 * failing those, from the first listed collection.
 */
package unnamed;

import com.mongodb.DBCursor;
import com.mongodb.MongoClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.custom.BusyIndicator;
import org.pmw.tinylog.Logger;

public class ExportOptionsPage extends SqlMappingDialog {

	final ExportWizard wizard;

	public ExportOptionsPage(final ExportWizard wizard) {
		super(wizard.sqlPage.getOptions(), wizard.getWizardSettings().getNode("sqlMapping"));
		this.wizard = wizard;
	}

	/**
	 * Without chosen fields, the columns are the top-level fields of a sample of the exported
	 * documents (the selected documents, else the first 100 of the collection).
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// The same options object was handed to the superclass in the constructor, so fields
			// set here show in the mapping.
			SqlFormat options = wizard.sqlPage.getOptions();
			if (options.selectedFields.isEmpty()) {
				// BusyIndicator keeps a busy cursor up while the sample query runs on the UI
				// thread.
				BusyIndicator.showWhile(getShell().getDisplay(), () -> options.setSelectedFields(sampleSchema().getChildren()));
			}
		}
		super.setVisible(visible);
	}

	private DocumentNode sampleSchema() {
		List<DocumentNode> sample = new ArrayList<>();
		if (wizard.selectedDocuments != null && !wizard.selectedDocuments.isEmpty()) {
			sample.addAll(wizard.selectedDocuments);
		} else if (wizard.connection != null && !wizard.collectionNames.isEmpty()) {
			// Only the first collection name is sampled, even when several are exported.
			ComparablePair pair = (ComparablePair) wizard.collectionNames.get(0);
			try (DBCursor cursor = ((MongoClient) wizard.connection.getClient()).getDB((String) pair.getFirst())
					.getCollection((String) pair.getSecond()).find().limit(100)) {
				cursor.forEach(document -> sample.add(BsonValueFormatter.findKeyPath(document, "")));
			} catch (Exception e) {
				// A failed read is only logged; the documents read before the failure stay in the
				// sample, which may then be empty.
				Logger.warn(e, "Could not read sample documents for the SQL mapping");
			}
		}
		// Merges the sampled key-path trees into one schema node whose children become the
		// top-level fields.
		return SchemaScanner.mergeAll(sample, true);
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
