/*
 * Wizard page listing, as a checkable tree, the databases and collections that the dump folder
 * page found, grouped by relative path. populateTree rebuilds the shared items list that the tree
 * displays. The query methods read the nodes' check states and changed flags to report what is
 * included. validate reports the first naming or duplicate-target problem among the included
 * items. getImportItems turns the selection into whole databases plus leftover collections.
 */
package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DatabaseSelectionPage extends AbstractWizardPage {
    final MongoImportWizard wizard;

    protected String currentFilter = null;
    protected SourceTreeComposite tree;
    /**
     * Shared with the tree widget, so rebuilding this list and refreshing the tree updates the
     * display.
     */
    protected final List<DatabaseNode2> items;

    protected DatabaseSelectionPage(MongoImportWizard wizard) {

        super("Choose which Databases && Collections to import", wizard.getWizardSettings());
        this.wizard = wizard;
        this.items = new ArrayList<>();
    }

    /**
     * Skips the rebuild when force is false and the pattern equals the last one; the pattern is
     * stored as currentFilter for that comparison.
     */
    protected void populateTree(String pattern, boolean force) {
        if (!force && Objects.equals(pattern, this.currentFilter)) {
            return;
        } else {
            // Captured before clearing, so the tree is expanded only on the first fill.
            boolean firstLevel = this.items.isEmpty();
            this.items.clear();

            this.currentFilter = pattern;
            // Entries that are not collections are skipped.
            List<DumpEntry> collections = (List) this.wizard.dumpFolderPage.foundFiles.stream().filter(DumpEntryBase::isCollection).collect(Collectors.toList());

            Map dbMap = new LinkedHashMap();
            // Distinct (relative path, database path) pairs are kept in first-seen order, one
            // database node per relative path, each starting fully checked. If two pairs share a
            // relative path but differ in database path, the later put replaces the earlier node.
            collections.stream()
                    .map((e) -> new Pair(e.getRelativePath(), e.getDatabasePath()))
                    .collect(Collectors.toCollection(LinkedHashSet::new))
                    .forEach((p) -> {
                        DatabaseNode2 dbNode2 = (DatabaseNode2) dbMap.put(p.getFirst(), new DatabaseNode2((String) p.getFirst(), TriState.TRUE, (Path) p.getSecond()));
                    });
            // Values come out in insertion order, that is, in order of first appearance in
            // foundFiles.
            this.items.addAll(dbMap.values());
            collections.forEach((e) -> {
                // Each collection is built under the node keyed by its relative path; the new
                // node's reference is not kept here.
                new CollectionNode2(e.getName(), (DatabaseNode2) dbMap.get(e.getRelativePath()), e.getPath());
            });

            if (firstLevel) {
                this.tree.expandAll();
            }

            this.tree.refresh();
            this.tree.packColumns();
        }
    }

    public boolean hasIncludedCollections() {
        return getIncludedCollections().findFirst().isPresent();
    }

    public boolean allIncluded() {
        // True only when every database and every collection is TRUE and unchanged; an empty item
        // list also gives true, as allMatch does on an empty stream.
        return this.items.stream().flatMap((i) -> Stream.concat(Stream.of(i), i.getChildren().stream())).allMatch((i) -> i.getCheckState().equals(TriState.TRUE) && i.isUnchanged());
    }

    public Stream<CollectionNode2> getIncludedCollections() {
        // A collection counts as included when it is checked or partly checked, that is, anything
        // but FALSE.
        return this.items.stream().flatMap((db) -> db.getChildren().stream()).filter((i) -> !i.getCheckState().equals(TriState.FALSE));
    }

    public Stream<DatabaseNode2> getFullyIncludedDatabases() {
        return this.items.stream().filter((db) -> db.getCheckState().equals(TriState.TRUE)).filter(ImportNode::allChildrenUnchanged);
    }

    protected Stream getImportItems() {
        // Collected first so the contains test can run once per collection. Example: database a
        // fully included with a.x, plus b.y checked under a partly checked b, gives [a, b.y].
        List fullyIncludedDatabases = (List) this.getFullyIncludedDatabases().collect(Collectors.toList());
        return Stream.concat(fullyIncludedDatabases.stream(), this.getIncludedCollections().filter((coll) -> {
            return !fullyIncludedDatabases.contains(coll.getParent());
        }));
    }

    @Override
    public String validate() {
        // Checks run in this order: at least one included collection, then renamed non-excluded
        // database names, then renamed included collection names, then duplicate targets. The
        // first failure wins.
        if (!this.hasIncludedCollections()) {
            return "At least one collection must be included into the import";
        }

        List invalidDatabases = (List) this.items.stream().filter((node) -> {
            return !node.getCheckState().equals(TriState.FALSE);
        }).filter((node) -> {
            // Names left unchanged are not revalidated.
            return !node.isUnchanged();
        }).map(ImportNode::getName).filter((name) -> {
            return !NameValidator.isValidDatabaseName(name);
        }).collect(Collectors.toList());
        // Several invalid names are joined with commas, while a single one gets its own wording.
        if (invalidDatabases.size() > 1) {
            return "The following database names are invalid: " + String.join(", ", invalidDatabases);
        } else if (invalidDatabases.size() == 1) {
            return "Database name " + (String) invalidDatabases.get(0) + " is invalid";
        } else {
            List invalidCollections = (List) this.getIncludedCollections().filter((c) -> {
                return !c.isUnchanged();
            }).filter((c) -> {
                return !NameValidator.isValidCollectionName(c.getName());
            }).map(CollectionNode2::toString).collect(Collectors.toList());
            if (invalidCollections.size() > 1) {
                return "The following collection names are invalid: " + String.join(", ", invalidCollections);
            } else if (invalidCollections.size() == 1) {
                return "Collection name " + (String) invalidCollections.get(0) + " is invalid";
            } else {
                // Maps the included collections to import items; the duplicate-target message is
                // returned if there is one, otherwise an empty string.
                return (String) MongoImportWizard.findDuplicateTargets(this.getIncludedCollections().map(
                        ImportNode::createImportItem)).orElse("");
            }
        }
    }

    @Override
    protected void createContent(Composite parent) {
        this.createTree(parent);
    }

    @Override
    public IWizardPage getPreviousPage() {
        // Goes back to whatever page is registered for the chosen format.
        return (IWizardPage) this.wizard.pagesByFormat.get(this.wizard.format);
    }

    @Override
    public IWizardPage getNextPage() {
        return this.wizard.importPreviewPage;
    }

    protected void createTree(Composite parent) {
        // SWT.CHECK gives the tree checkboxes, and the tree shares the items list that
        // populateTree fills.
        this.tree = SourceTreeComposite.createWithImport(parent, SWT.CHECK, (List) this.items);
        this.tree.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.tree.setNameTitle("Available Databases && Collections");
    }

    @Override
    public void refresh() {
        // The wizard's BSON source path acts as the filter key, so the tree is rebuilt only when
        // that path changes.
        this.populateTree(this.wizard.getBsonSourcePath(), false);
        super.refresh();
    }
}
