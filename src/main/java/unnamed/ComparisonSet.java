package unnamed;

import com.google.common.collect.Sets;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

/** A set of comparisons.
 */
@SuppressWarnings("rawtypes")
public class ComparisonSet {
    /** The version written to and expected in saved maps. */
    private static final String VERSION = "2.0.0";

    /** Default name of a new comparison set. */
    public static final String defaultName = "New comparison";

    /** Color pool for comparisons. */
    private final List colors = new ArrayList();

    /** All current comparisons. */
    private List comparisons = new ArrayList();

    /** The server connection to compare from. */
    private ServerConnection left = null;

    /** The server connection to compare to. */
    private ServerConnection right = null;

    /** The file where this is saved. */
    private Path file = null;

    /** Whether this is saved in file. */
    private transient boolean saved = true;

    /** The restoration monitor, or null. */
    private transient RestoreMonitor restoreMonitor = null;

    /** Creates a new, empty comparison set. */
    public ComparisonSet() {
        // The color pool is built before any comparison can be added, because every new pair draws
        // its color from it.
        initColors();
    }

    /** Returns the server connection to compare from.
     *
     * @return the server connection to compare from.
     */
    public ServerConnection getLeft() {
        return left;
    }

    /** Sets the server connection to compare from.
     *
     * @param aLeft the server connection to compare from.
     */
    public void setLeft(ServerConnection aLeft) {
        left = aLeft;
    }

    /** Returns the server connection to compare to.
     *
     * @return the server connection to compare to.
     */
    public ServerConnection getRight() {
        return right;
    }

    /** Sets the server connection to compare to.
     *
     * @param aRight the server connection to compare to.
     */
    public void setRight(ServerConnection aRight) {
        right = aRight;
    }

    /** Initializes the color pool. */
    public final void initColors() {
        // Clearing first keeps repeated calls, such as the one from clear(), from piling up
        // duplicate colors.
        colors.clear();
        // Display.getCurrent() is only non-null on a UI thread, so this must run on the display
        // thread for the colors to bind to a display.
        Display d = Display.getCurrent();

        final int rOffset = 188;
        final int rIncrement = 50;
        final int rHIncrement = 25;

        final int gOffset = 182;
        final int gIncrement = 50;
        final int gHIncrement = 25;

        final int bOffset = 170;
        final int bIncrement = 50;
        final int bHIncrement = 25;

        // The outer loops pick a half step of 25 per channel and the inner loops a full step of
        // 50, giving 64 raw combinations before filtering. The inner loops count down, so brighter
        // shades are added before darker ones at each half-step level.
        for (int rh = 0; rh <= 1; rh++) {
            for (int gh = 0; gh <= 1; gh++) {
                for (int bh = 0; bh <= 1; bh++) {
                    for (int ro = 1; ro >= 0; ro--) {
                        for (int go = 1; go >= 0; go--) {
                            for (int bo = 1; bo >= 0; bo--) {
                                // Example: ro=1, rh=0 gives 188+50=238; ro=0, rh=1 gives
                                // 188+25=213. Every channel stays within 0 to 255 because a full
                                // step and a half step are never added together.
                                final int red = rOffset + rIncrement * ro + rHIncrement * rh;
                                final int green = gOffset + gIncrement * go + gHIncrement * gh;
                                final int blue = bOffset + bIncrement * bo + bHIncrement * bh;
                                // Adding both steps to one channel would give 188+75=263 for red,
                                // outside the 0 to 255 range, so such combinations are skipped.
                                if ((ro == 1 && rh == 1) || (go == 1 && gh == 1) || (bo == 1 && bh == 1)) {
                                    continue;
                                }

                                // Combinations that raise all three channels alike are skipped,
                                // which drops near-gray shades that would look like plain
                                // backgrounds.
                                if (ro == go && go == bo && rh == gh && gh == bh) {
                                    continue;
                                }

                                colors.add(new Color(d, red, green, blue));
                            }
                        }
                    }
                }
            }
        }
    }

    /** Checks if the given database is fully compared within the left one.
     *
     * @param db the database to check.
     *
     * @return {@code true} if the given database is fully compared within the left one; {@code false} otherwise.
     */
    public boolean isFullyCompared(DatabaseNode db) {
        // Never changes; a false result always comes from the early return below.
        boolean result = true;
        // A database with no collections counts as fully compared.
        final List<CollectionNode> dbCols = db.getCollections();
        for (final CollectionNode col : dbCols) {
            boolean colExists = false;
            // Only the left side of each pair is matched, so a collection used solely as a right
            // side does not count here.
            for (final ColoredTreeItemPair comp : (List<ColoredTreeItemPair>) comparisons) {
                if (comp.getFirstTreeItem() != null && col.equals(comp.getFirstTreeItem().getData())) {
                    colExists = true;
                    break;
                }
            }

            if (!colExists) {
                return false;
            }
        }
        return result;
    }

    /** Checks if the given collection is in a comparison as the left one (compared from collection).
     *
     * @param col collection to check.
     *
     * @return {@code true} if the given collection is in a comparison as the left one; {@code false} otherwise.
     */
    public boolean isLeftCompared(CollectionNode col) {
        for (final ColoredTreeItemPair comp : (List<ColoredTreeItemPair>) comparisons) {
            if (comp.getFirstTreeItem() != null && col.equals(comp.getFirstTreeItem().getData())) {
                return true;
            }
        }
        return false;
    }

    /** Checks if the given collection is in a comparison as either side (either the from, or to collection).
     *
     * @param col collection to check.
     *
     * @return {@code true} if the given collection is in a comparison as either side; {@code false} otherwise.
     */
    public boolean isPathCompared(CollectionNode col) {
        final String colPath = col.getAbsolutePath();
        for (final ColoredTreeItemPair comp : (List<ColoredTreeItemPair>) comparisons) {
            // Matching is by absolute path rather than by node identity, so an equal path from
            // another node instance still counts. Pairs restored without tree items are skipped; the
            // casts assume tree items hold CollectionNode data.
            if (comp.getFirstTreeItem() == null) {
                continue;
            }
            if (colPath.equals(((CollectionNode) comp.getFirstTreeItem().getData()).getAbsolutePath())) {
                return true;
            }
            if (colPath.equals(((CollectionNode) comp.getSecondTreeItem().getData()).getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

    /** Checks if the corresponding collections in the right database are compared.
     *
     * @param left the left database.
     * @param right the right database.
     *
     * @return {@code true} if the corresponding collections in the right database are compared; {@code false} otherwise.
     */
    public boolean areRightItemsCompared(DatabaseNode left, DatabaseNode right) {
        // Right collections are paired with left ones only by equal name; Objects.equals lets two
        // null names match. A right collection may be added more than once if several left names
        // match it.
        final List<CollectionNode> rightColsComparedTo = new ArrayList();
        for (final CollectionNode leftCol : (List<CollectionNode>) left.getCollections()) {
            for (final CollectionNode rightCol : (List<CollectionNode>) right.getCollections()) {
                if (Objects.equals(leftCol.getName(), rightCol.getName())) {
                    rightColsComparedTo.add(rightCol);
                }
            }
        }

        boolean result = true;
        for (final CollectionNode col : rightColsComparedTo) {
            boolean colExists = false;
            for (final ColoredTreeItemPair comp : (List<ColoredTreeItemPair>) comparisons) {
                // If no names match, the list is empty and the method returns true.
                if (comp.getSecondTreeItem() != null && col.equals(comp.getSecondTreeItem().getData())) {
                    colExists = true;
                    break;
                }
            }

            if (!colExists) {
                return false;
            }
        }

        return result;
    }

    /** Checks if the given collection is in a comparison as the right one (compared to collection).
     *
     * @param col collection to check.
     *
     * @return {@code true} if the given collection is in a comparison as the right one; {@code false} otherwise.
     */
    public boolean isRightCompared(CollectionNode col) {
        for (final ColoredTreeItemPair comp : (List<ColoredTreeItemPair>) comparisons) {
            if (comp.getSecondTreeItem() != null && col.equals(comp.getSecondTreeItem().getData())) {
                return true;
            }
        }
        return false;
    }

    /** Adds a new comparison.
     *
     * @param aLeft the left tree item to compare.
     * @param leftName compare from collection name.
     * @param aRight the right tree item to compare.
     * @param rightName compare to collection name.
     * @param recursive whether to compare recursively.
     * @param leftFields the fields for collection from.
     * @param mode the comparison mode.
     * @param rightFields the fields for collection to.
     * @param ignoredFields the fields to ignore.
     */
    public void addComparison(TreeItem aLeft,
                              String leftName,
                              TreeItem aRight,
                              String rightName,
                              boolean recursive,
                              FieldList leftFields,
                              ComparisonMode mode,
                              FieldList rightFields,
                              FieldList ignoredFields) {
        // Duplicates are rejected only when both tree items match; the same left item may still be
        // paired with a different right item.
        for (final ColoredTreeItemPair pair : (List<ColoredTreeItemPair>) comparisons) {
            if (pair.getFirstTreeItem() != null && pair.getSecondTreeItem() != null
                    && pair.getFirstTreeItem().equals(aLeft) && pair.getSecondTreeItem().equals(aRight)) {
                return;
            }
        }

        // The pair receives the shared color pool, so pair colors come from this set's pool.
        comparisons.add(
                new ColoredTreeItemPair(
                        aLeft,
                        leftName,
                        aRight,
                        rightName,
                        recursive,
                        leftFields,
                        mode,
                        rightFields,
                        ignoredFields,
                        colors));
    }

    /** Adds a new comparison.
     *
     * @param aLeft the left tree item to compare.
     * @param leftConfig compare from config.
     * @param aRight the right tree item to compare.
     * @param rightConfig compare to config.
     * @param recursive whether to compare recursively.
     * @param leftFields the fields for collection from.
     * @param mode the comparison mode.
     * @param rightFields the fields for collection to.
     * @param ignoredFields the fields to ignore.
     * @param batchSize the batch size to be queried each time.
     * @param ordered whether the items in both collection have the same order during the iteration.
     */
    private void addComparisonWithBatchSize(TreeItem aLeft,
                                            CollectionConfig leftConfig,
                                            TreeItem aRight,
                                            CollectionConfig rightConfig,
                                            boolean recursive,
                                            FieldList leftFields,
                                            ComparisonMode mode,
                                            FieldList rightFields,
                                            FieldList ignoredFields,
                                            int batchSize,
                                            boolean ordered) {
        // Same duplicate rule as addComparison; pairs restored with null tree items are skipped
        // here.
        for (final ColoredTreeItemPair pair : (List<ColoredTreeItemPair>) comparisons) {
            if (pair.getFirstTreeItem() != null && pair.getSecondTreeItem() != null
                    && pair.getFirstTreeItem().equals(aLeft) && pair.getSecondTreeItem().equals(aRight)) {
                return;
            }
        }

        comparisons.add(
                new ColoredTreeItemPair(
                        aLeft,
                        leftConfig,
                        aRight,
                        rightConfig,
                        recursive,
                        leftFields,
                        mode,
                        rightFields,
                        ignoredFields,
                        batchSize,
                        ordered,
                        colors));
    }

    /** Refreshes the comparison script table.
     *
     * @param table the viewer of the table.
     */
    public void refreshTable(TableViewer table) {
        // Sorting must come before setting the input, so that row i of the table matches element i
        // of the list when colors are applied below.
        Collections.sort(comparisons, new ComparisonSorter(this));

        // Setting null first forces the viewer to rebuild its rows, even though the same list
        // instance is passed again.
        table.setInput(null);
        table.setInput(comparisons);

        for (int i = 0; i < comparisons.size(); i++) {
            final ColoredTreeItemPair comp = (ColoredTreeItemPair) comparisons.get(i);
            // Relies on the table having exactly one row per comparison after setInput.
            table.getTable().getItem(i).setBackground(comp.getPairColor());
        }
    }

    /** Returns all current comparisons.
     *
     * @return all current comparisons.
     */
    public List getComparisons() {
        // The live list is returned, so callers' changes alter this set directly.
        return comparisons;
    }

    /** Finds a comparison whose left side is the given collection.
     *
     * @param col the collection to match.
     * @return a comparison whose left side is the given tree item.
     */
    public ColoredTreeItemPair findByLeft(CollectionNode col) {
        if (col == null) {
            return null;
        }

        for (final ColoredTreeItemPair pair : (List<ColoredTreeItemPair>) comparisons) {
            if (pair.getFirstTreeItem() != null && col.equals(pair.getFirstTreeItem().getData())) {
                return pair;
            }
        }

        return null;
    }

    /** Finds a comparison whose right side is the given collection.
     *
     * @param col the collection to match.
     * @return a comparison whose right side is the given tree item.
     */
    public ColoredTreeItemPair findByRight(CollectionNode col) {
        if (col == null) {
            return null;
        }

        for (final ColoredTreeItemPair pair : (List<ColoredTreeItemPair>) comparisons) {
            if (pair.getSecondTreeItem() != null && col.equals(pair.getSecondTreeItem().getData())) {
                return pair;
            }
        }

        return null;
    }

    /** Removes a comparison whose left side is the given collection.
     *
     * @param col the collection to match.
     */
    public void removeByLeft(CollectionNode col) {
        if (col == null) {
            return;
        }

        final Iterator iter = comparisons.iterator();
        while (iter.hasNext()) {
            final ColoredTreeItemPair pair = (ColoredTreeItemPair) iter.next();
            // Pairs restored without tree items are skipped, so they can't be removed by
            // collection here. Only the first match is removed.
            if (pair.getFirstTreeItem() != null && pair.getSecondTreeItem() != null
                    && col.equals(pair.getFirstTreeItem().getData())) {
                // Both sides are reset to the list background before removal so no stale pair
                // color remains in the trees.
                pair.getFirstTreeItem().setBackground(pair.getFirstTreeItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                pair.getSecondTreeItem().setBackground(pair.getSecondTreeItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                iter.remove();
                break;
            }
        }
    }

    /** Removes a comparison whose right side is the given collection.
     *
     * @param col the collection to match.
     */
    public void removeByRight(CollectionNode col) {
        if (col == null) {
            return;
        }

        final Iterator iter = comparisons.iterator();
        while (iter.hasNext()) {
            final ColoredTreeItemPair pair = (ColoredTreeItemPair) iter.next();
            if (pair.getFirstTreeItem() != null && pair.getSecondTreeItem() != null
                    && col.equals(pair.getSecondTreeItem().getData())) {
                pair.getFirstTreeItem().setBackground(pair.getFirstTreeItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                pair.getSecondTreeItem().setBackground(pair.getSecondTreeItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
                iter.remove();
                break;
            }
        }
    }

    /** Removes the given comparison.
     *
     * @param pair the comparison to remove.
     */
    public void removeComparison(ColoredTreeItemPair pair) {
        // Either tree item may be null for pairs restored without a match in the trees, so each
        // side is reset only if present.
        if (pair.getFirstTreeItem() != null) {
            pair.getFirstTreeItem().setBackground(pair.getFirstTreeItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        }
        if (pair.getSecondTreeItem() != null) {
            pair.getSecondTreeItem().setBackground(pair.getSecondTreeItem().getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        }
        comparisons.remove(pair);
    }

    /** Stops all background threads that waits to restore comparisons. */
    public void stopRestoring() {
        // Clearing the reference after kill lets a later restore start its own monitor.
        if (restoreMonitor != null) {
            restoreMonitor.kill();
            restoreMonitor = null;
        }
    }

    /** Clears this comparison set. */
    public void clear() {
        // The pending restore is stopped first so its callback cannot refill the list after it is
        // emptied.
        stopRestoring();
        // Iterate over a copy because removeComparison changes the list being cleared.
        final List old = new ArrayList(comparisons);
        for (final Iterator iterator = old.iterator(); iterator.hasNext();) {
            final ColoredTreeItemPair pair = (ColoredTreeItemPair) iterator.next();
            removeComparison(pair);
        }

        initColors();
        Collections.emptyList();
    }

    /** Restores the current comparisons.
     *
     * @param leftTree the left tree viewer.
     * @param rightTree the right tree viewer.
     * @param comparisonTable the comparison table viewer.
     * @param comparePanel the comparison panel.
     */
    public void restoreComparisons(final TreeViewer leftTree, final TreeViewer rightTree, final TableViewer comparisonTable, final Composite comparePanel) {
        // Without both connections no tree items can be looked up, so the stored pairs stay as
        // they are.
        if (left == null || right == null) {
            return;
        }

        // The display is taken from the left tree so the monitor's callback runs on the UI thread
        // that owns the viewers.
        final RestoreMonitor monitor = new RestoreMonitor(leftTree.getTree().getDisplay());
        final List<DatabaseNode> leftRoots = new ArrayList();
        final List<DatabaseNode> rightRoots = new ArrayList();

        // Expand items in the tree to load elements
        for (final ColoredTreeItemPair comp : (List<ColoredTreeItemPair>) comparisons) {
            // Expanding a database item makes the tree load its collections; the monitor then
            // waits for that load before matching collections.
            final TreeItem leftDbItem = TreeItems.findItem(leftTree.getTree().getItems(), left.getConnectionInfo().getId(), comp.getSourceConfig().getDatabaseName());
            if (leftDbItem != null && leftDbItem.getData() instanceof DatabaseNode) {
                final DatabaseNode leftDb = (DatabaseNode) leftDbItem.getData();
                leftTree.setExpandedState(leftDb, true);
                leftRoots.add(leftDb);
            }

            // The same database may be added to a roots list more than once when several
            // comparisons share it; the wait check tolerates that.
            final TreeItem rightDbItem = TreeItems.findItem(rightTree.getTree().getItems(), right.getConnectionInfo().getId(), comp.getTargetConfig().getDatabaseName());
            if (rightDbItem != null && rightDbItem.getData() instanceof DatabaseNode) {
                final DatabaseNode rightDb = (DatabaseNode) rightDbItem.getData();
                rightTree.setExpandedState(rightDb, true);
                rightRoots.add(rightDb);
            }
        }

        leftTree.refresh();
        rightTree.refresh();

        monitor.setLeftRoots(leftRoots);
        monitor.setRightRoots(rightRoots);
        // Runs on the UI thread after all listed databases have loaded their collections.
        monitor.setCallback(() -> {
            // The window may have closed during the wait; touching disposed widgets would fail.
            if (leftTree.getTree().isDisposed()) {
                return;
            }
            if (left != null && right != null) {
                // The list is rebuilt from a copy, because addComparisonWithBatchSize checks and
                // appends to the live list.
                final List old = new ArrayList();
                old.addAll(comparisons);
                comparisons.clear();
                for (final ComparisonConfig comp : (List<ComparisonConfig>) old) {
                    final CollectionConfig leftCfg = comp.getSourceConfig();
                    final CollectionConfig rightCfg = comp.getTargetConfig();
                    // Pairs whose saved connection ids don't match the current left and right
                    // connections are dropped from the set.
                    if (left.getConnectionInfo().getId().equals(leftCfg.getConnectionInfo().getId())
                            && right.getConnectionInfo().getId().equals(rightCfg.getConnectionInfo().getId())) {
                        TreeItem leftTreeItem = TreeItems.findItem(leftTree.getTree().getItems(), leftCfg.getConnectionInfo().getId(), leftCfg.getDatabaseName(), leftCfg.getCollectionName());
                        TreeItem rightTreeItem = TreeItems.findItem(rightTree.getTree().getItems(), rightCfg.getConnectionInfo().getId(), rightCfg.getDatabaseName(), rightCfg.getCollectionName());

                        // Both sides are nulled together so a pair never holds one tree item
                        // without the other; removeByLeft and removeByRight rely on both or
                        // neither being present.
                        if (leftTreeItem == null) {
                            rightTreeItem = null;
                        }
                        if (rightTreeItem == null) {
                            leftTreeItem = null;
                        }

                        // The pair is kept even without tree items, so its configuration survives
                        // and is saved again.
                        addComparisonWithBatchSize(
                                leftTreeItem,
                                leftCfg,
                                rightTreeItem,
                                rightCfg,
                                comp.isMatchOnId(),
                                comp.getMatchFields(),
                                comp.getCompareMode(),
                                comp.getComparisonFields(),
                                comp.getIgnoredFields(),
                                comp.getBatchSize(),
                                comp.isNumbersEqual());
                    }
                }

                refreshTable(comparisonTable);
                comparePanel.redraw();
            }
        });

        // Run the monitor in a background thread
        final Thread bgThread = new NamedThread(monitor, "ComparisonSet::restoreComparisons");
        bgThread.start();
    }

    /** Returns the file where this is saved.
     *
     * @return the file where this is saved.
     */
    public Path getFile() {
        return file;
    }

    /** Sets the file where this is saved.
     *
     * @param aFile the file where this is saved.
     */
    public void setFile(Path aFile) {
        file = aFile;
    }

    /** Returns the name of this comparison set.
     *
     * @return the name of this comparison set.
     */
    public String getName() {
        // Without a file the default name is shown, for example "New comparison" for an unsaved
        // set.
        return file == null
                ? defaultName
                : file.toFile().getName();
    }

    /** Returns the fully qualified name of this comparison set.
     *
     * @return the fully qualified name of this comparison set.
     */
    public String getFullName() {
        return file == null
                ? defaultName
                : file.toAbsolutePath().toString();
    }

    /** Sets whether this comparison set is saved.
     *
     * @param aSaved whether this comparison set is saved.
     */
    public void setSaved(boolean aSaved) {
        saved = aSaved;
    }

    /** Saves this comparison set as a map.
     *
     * @return this comparison set as a map.
     */
    public Map toMap() {
        final Map result = new LinkedHashMap();
        // The version is written first so fromMap can tell whether the data matches this format.
        result.put("VERSION", VERSION);
        final List compConfs = new ArrayList();
        for (final ComparisonConfig comp : (List<ComparisonConfig>) comparisons) {
            compConfs.add(comp.toMap());
        }
        result.put("comparisonConfigs", compConfs);
        return result;
    }

    /** Converts a map to a comparison set. This is the inverse of {@link #toMap()}.
     *
     * @param map the map to convert.
     * @return the converted comparison set.
     * @throws IllegalStateException if data is missing.
     */
    public static ComparisonSet fromMap(Map map) {
        final Set req = Sets.newHashSet(
                new String[]{
                    "VERSION",
                    "comparisonConfigs"
                });

        // Both keys must be present; any missing key stops loading with an exception.
        final Set missing = ConfigValidator.setMinusKeys(req, map);
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Configuration data has missing fields: " + missing);
        }

        final ComparisonSet result = new ComparisonSet();
        final List pairs = new ArrayList();
        for (final Map compMap : (List<Map>) map.get("comparisonConfigs")) {
            final ComparisonConfig config = ComparisonConfig.fromMap(compMap);
            // Entries that ComparisonConfig.fromMap cannot convert are skipped instead of failing
            // the whole load.
            if (config == null) {
                continue;
            }
            // Restored pairs hold only configuration; tree items are attached later by
            // restoreComparisons.
            pairs.add(new ColoredTreeItemPair(config));
        }
        result.comparisons = pairs;

        // Set initial state
        if (map.get("VERSION").equals(VERSION)) {
            result.setSaved(true);
        }
        else {
            result.setSaved(false);
            result.setFile((Path) null);
        }

        return result;
    }
}
