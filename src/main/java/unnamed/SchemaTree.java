/*
 * Filterable single-column tree of SQL tables, grouped by server connection, then type label, then
 * schema name, with tables as leaves. loadTables fetches the table list asynchronously and hands
 * it to setItems on the UI thread; buildTree turns such a list into the root nodes. loadColumns
 * only manages the column-info request and returns it to the caller. Each load method cancels its
 * previous request before starting a new one.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.pmw.tinylog.Logger;

public class SchemaTree extends AbstractFilterTree {

    /**
     * Pending table-list request from loadTables; cancelled and replaced on each call.
     */
    private CompletableFuture tablesFuture;
    /**
     * Pending column-info request from loadColumns; cancelled and replaced on each call.
     */
    private CompletableFuture columnsFuture = null;

    public SchemaTree(Composite parent) {
        super(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL, "Click here to filter SQL Tables");
    }

    protected String getDisplayName(TableInfo2 table) {
        // A null or empty schema is shown as "(...)", so with this method the schema level is
        // never skipped.
        String name = Strings.nullToEmpty(table.getSchema());
        return name.isEmpty() ? "(...)" : name;
    }

    protected String getTypeLabel(TableInfo2 table) {
        // A null or empty type is shown as "(unknown)", so with this method the type level is
        // never skipped.
        String type = Strings.nullToEmpty(table.getType());
        return type.isEmpty() ? "(unknown)" : type;
    }

    @Override
    protected TreeNodeWrapper[] buildTree(List tables) {
        // Creates one root node per QueryExecution the first time a table of that query is seen,
        // labelled with the connection name.
        Map m = new DefaultValueMap<>((QueryExecution server) -> new TreeNodeWrapper(server, null, server.getConnection().getName()));

        // Routes every table into its root's subtree, so a table "orders" of type "TABLE" in
        // schema "dbo" on connection "local" lands at local / TABLE / dbo / orders.
        tables.forEach(groupTables((Function<TableInfo2, TreeNodeWrapper>) t -> (TreeNodeWrapper) m.get(t.getQuery()),
                (Function<TableInfo2, String>) this::getDisplayName,
                (Function<TableInfo2, String>) this::getTypeLabel));

        // Roots come out in the map's iteration order, one per distinct query.
        return (TreeNodeWrapper[]) m.values().toArray(new TreeNodeWrapper[m.size()]);
    }

    @SuppressWarnings("unchecked")
    private Consumer groupTables(Function nodeOf, Function nameOf, Function typeOf) {
        return (Consumer<TableInfo2>) t -> {
            TreeNodeWrapper dest = (TreeNodeWrapper) nodeOf.apply(t);
            String name = (String) nameOf.apply(t);
            String type = (String) typeOf.apply(t);

            // An empty type skips the type level. The labels from this class are never empty, but
            // overriding getTypeLabel or getDisplayName to return "" drops that level.
            if (!type.isEmpty()) {
                TreeNodeWrapper parent = dest;
                // findChildByKey reuses an existing node, so tables with the same type share one
                // parent instead of getting duplicates.
                dest = (TreeNodeWrapper) parent.findChildByKey(type)
                        .orElseGet(() -> parent.addChild(type, type, type));
            }

            if (!name.isEmpty()) {
                TreeNodeWrapper parent = dest;
                dest = (TreeNodeWrapper) parent.findChildByKey(name)
                        .orElseGet(() -> parent.addChild(name, name, name));
            }

            // The leaf's key is the TableInfo2 itself and its label is the table name.
            dest.addChild(t, t.getName(), t.getName());
        };
    }

    @Override
    protected void createContent(Composite filterSSCompo, int treeStyle) {
        tree = new Tree(filterSSCompo, treeStyle);
        tree.setHeaderVisible(true);
        if (Platform2.isWindows()) {
            tree.setLinesVisible(false);
        } else {
            tree.setLinesVisible(true);
        }

        TreeColumn typeColumn;

        typeColumn = new TreeColumn(tree, SWT.NONE);
        typeColumn.setText("Table Name");

        final TreeColumnLayout layout = new TreeColumnLayout();
        // A single column with weight 100 takes the full tree width.
        layout.setColumnData(typeColumn, new ColumnWeightData(100));

        treeViewer = new TreeViewer(tree);

        TreeViewerColumn type = new TreeViewerColumn(treeViewer, typeColumn);
        type.setLabelProvider(new TableNameLabelProvider(this));

        filterSSCompo.setLayout(layout);
    }

    public CompletableFuture loadTables(QueryExecution server) {
        if (tablesFuture != null) {
            tablesFuture.cancel(true);
            tablesFuture = null;
        }

        // The returned future is the whenComplete stage, so callers see it finish only after the
        // tree has been updated.
        return tablesFuture = server.getRowsAsync().whenComplete((tables, ex) ->
                getDisplay().syncExec(() -> {
                    if (!tree.isDisposed()) {
                        // A list replaces the items. A non-cancellation error is logged and shown
                        // in a dialog, and a cancellation clears the tree to an empty list.
                        if (tables != null) {
                            setItems((List) tables);
                        } else if (!(ex instanceof CancellationException)) {
                            Logger.warn(ex);
                            Dialogs.showErrorWithException(getShell(), "SQL Server",
                                    "Error getting tables from SQL Server", (Throwable) ex);
                        } else {
                            setItems(Collections.emptyList());
                        }
                    }
                }));
    }

    public CompletableFuture loadColumns(TableInfo2 target) {
        if (columnsFuture != null) {
            columnsFuture.cancel(true);
            columnsFuture = null;
        }

        // Returns the column request directly; showing the result is left to the caller.
        return columnsFuture = target.getColumnsInfoAsync();
    }

    public Tree getTree() {
        return tree;
    }
}
