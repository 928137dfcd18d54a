/*
 * Wizard page previewing the server after the import. refresh merges the databases and collections
 * already on the server with the items that the wizard's import source will write. Existing,
 * untouched nodes are TRUE, nodes the import creates are FALSE, and existing nodes it writes into
 * become MIDDLE. PreviewLabelProvider turns these states into icons, and back and next navigation
 * depend on the import format.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

public class ImportPreviewPage extends AbstractWizardPage {
    final MongoImportWizard wizard;

    protected final List previewItems;
    protected SourceTreeComposite tree;

    protected ImportPreviewPage(MongoImportWizard wizard) {

        super("Preview Import Changes: How your server will look after the import", wizard.getWizardSettings());
        this.wizard = wizard;

        this.previewItems = new ArrayList();
    }

    @Override
    public void refresh() {
        // Checked before rebuilding, so the tree is expanded only on the first fill.
        boolean firstLevel = this.previewItems.isEmpty();

        Map dbMap = new LinkedHashMap();

        // Holds the shared map's monitor while copying it into fresh nodes.
        synchronized (this.wizard.databaseCollections) {
            this.wizard.databaseCollections.forEach((databaseName, collections) -> {
                // Databases and collections already on the server start as TRUE, meaning
                // unchanged.
                DatabaseNode2 dbNode = new DatabaseNode2(databaseName, TriState.TRUE);
                dbMap.put(databaseName, dbNode);
                collections.forEach((collectionName) -> new CollectionNode2(collectionName, dbNode));
            });
        }

        // Remembers names this import creates, so later items for the same new database or
        // collection stay FALSE instead of turning MIDDLE.
        Set importedDbs = new HashSet();
        Set importedColls = new HashSet();
        ((List<DumpItem>) wizard.createImportSource().asList()).forEach((item) -> {
            String databaseName = item.getDatabaseName();
            String collectionName = item.getCollectionName();

            DatabaseNode2 dbNode = (DatabaseNode2) dbMap.get(databaseName);
            // Example: importing x.c with no database x creates x as FALSE, and a second item for
            // x leaves it FALSE. Importing into an existing database y sets y to MIDDLE.
            if (dbNode == null) {
                dbNode = new DatabaseNode2(databaseName, TriState.FALSE);
                importedDbs.add(databaseName);
                dbMap.put(databaseName, dbNode);
            } else if (!importedDbs.contains(databaseName)) {
                dbNode.setCheckState(TriState.MIDDLE);
            }

            CollectionNode2 collNode = (CollectionNode2) dbNode.getChildren().stream().filter((node) -> node.getName().equals(collectionName)).findAny().orElse(null);
            if (collNode == null) {
                collNode = new CollectionNode2(collectionName, dbNode);
                collNode.setCheckState(TriState.FALSE);
                // The key joins the database and collection names with a dot.
                importedColls.add(databaseName + "." + collectionName);
            } else if (!importedColls.contains(databaseName + "." + collectionName)) {
                collNode.setCheckState(TriState.MIDDLE);
            }

            // Each item adds its path, so a collection fed by several items lists all of them.
            collNode.addSource(item.getPath());
        });

        this.previewItems.clear();
        this.previewItems.addAll(dbMap.values());
        // Sorts by check state in descending enum declaration order, then by name.
        Collections.sort(this.previewItems, Comparator.comparing(
                ImportNode::getCheckState).reversed()
                .thenComparing(ImportNode::getName));

        if (firstLevel) {
            this.tree.expandAll();
        }

        this.tree.refresh();
        this.tree.packColumns();

        super.refresh();
    }

    @Override
    public void createContent(Composite parent) {
        this.tree = SourceTreeComposite.createWithSource(parent, SWT.NONE, this.previewItems);

        this.tree.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.tree.setNameTitle("Preview");

        // preview specific label provider marks which items will be created or updated
        this.tree.setNameLabelProvider(new PreviewLabelProvider(this));
        // source labels keep the default foreground
        this.tree.setSourceLabelProvider(new PreviewColorProvider(this));
    }

    @Override
    public IWizardPage getNextPage() {
        // BSON formats pass through the mongorestore options page; every other format goes
        // straight to the summary.
        switch (this.wizard.format) {
            case BSON_ARCHIVE:
            case BSON_FOLDER:
                return this.wizard.restoreOptionsPage;
            default:
                return this.wizard.importSummaryPage;
        }
    }

    @Override
    public IWizardPage getPreviousPage() {
        switch (this.wizard.format) {
            // BSON_ARCHIVE logs a warning, then falls through to BSON_FOLDER, which breaks out to
            // the JSON test below.
            case BSON_ARCHIVE: Logger.warn("Unexpected import category: {0}", this.wizard.format);
            case BSON_FOLDER: break;
            case CSV: return this.wizard.csvFormatPage;
            case COLLECTION: return this.wizard.collectionSourcePage;
            case SQL_LIVE_TABLE: return this.wizard.sqlColumnsPage;
        }

        // Formats not handled above go to the JSON source page when flagged as JSON, and otherwise
        // to database selection.
        if (this.wizard.format.json) {
            return this.wizard.jsonSourcePage;
        } else {
            return this.wizard.databaseSelectionPage;
        }
    }
}
