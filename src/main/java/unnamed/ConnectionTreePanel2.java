/*
 * Presents the open-connections tree as a multi-select SWT panel and turns its selection into
 * actions on an AppWindow presenter: opening tabs, exporting, importing, copying and pasting
 * collections, views, buckets and system collections, and building the right-click menu. A family
 * of build...ActionState methods scans the whole selection and returns FeatureFlags.
 * buildContextMenu picks an add...MenuItems method by the first selected node's type, and that
 * method adds only the items whose flags are set, while copy, paste and export check the same
 * flags before acting. The copy methods fill a fresh CollectionSummary in the clipboard field, and
 * paste later reads which of its parts is filled to choose the presenter call, so clipboard is the
 * state shared between calls. Most actions look only at the first selected item's type and pass
 * connection, database name and collection name to the presenter or its backend.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

/**
 * Relies on the inherited tree widget and treeViewer, and overrides the superclass hooks
 * getTreeStyle, onFilterTriggered and buildContextMenu. Methods that read the selection return
 * early on an empty one, and most also check tree.isDisposed() first, because querying a disposed
 * SWT widget throws.
 */
public class ConnectionTreePanel2 extends ConnectionTreePanel {

    /**
     * Handed, together with false, to ActionMenuItem.applyAccelerator when buildContextMenu adds
     * the Disconnect entry; nothing else here reads it.
     */
    private static final int DISCONNECT_STYLE = 327748;
    /**
     * Target of nearly every action in this panel; its backend, editorTabs and shell are reached
     * through it as well.
     */
    final AppWindow presenter;
    /**
     * Holds what the last copy action captured. Each copy method replaces it with a new
     * CollectionSummary before filling one part, so a failed copy still discards the earlier
     * content. paste and the canPaste flags read it, and paste does not reset it.
     */
    private CollectionSummary clipboard = new CollectionSummary();

    /**
     * Adds SWT.MULTI to the superclass style; without it only one item could be selected, and the
     * multi-item branches here, such as dropping several databases or copying several collections,
     * could never be reached.
     */
    @Override
    protected int getTreeStyle() {
        return super.getTreeStyle() | SWT.MULTI;
    }

    /**
     * Builds the tree through the superclass, wires key, mouse, focus and selection listeners that
     * all receive this panel, and hands the presenter an empty FlagSet, the same value
     * disconnectSelected applies when nothing is selected.
     */
    public ConnectionTreePanel2(Composite composite, AppWindow presenter) {
        super(composite);
        // Attaches an identifying string to the tree widget under a fixed data key.
        tree.setData("@@_3T_COMPONENT_ID_@@", "OPEN_CONNECTIONS_TREE");

        this.presenter = presenter;
        tree.addKeyListener(new KeyShortcutListener2(this));
        tree.addMouseListener(new DoubleClickCellListener(this));
        tree.addFocusListener(new FocusEditorListener(this));
        tree.addSelectionListener(new ResetAndRefreshListener(this));
        presenter.applyFlags(new FlagSet());
    }

    /**
     * Pastes the clipboard onto the first selected item, the target. Each branch first asks the
     * builder for that target type whether canPaste holds, so keyboard paste obeys the same rules
     * as the menu, then passes the clipboard part that fits the target to the presenter. A target
     * type with no branch, or a clipboard part the target does not accept, does nothing. Only
     * selection[0] is the target, but the builders scan the whole selection, so an extra selected
     * item can turn canPaste off.
     */
    public void paste() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection))
            return;

        // A database accepts every kind of clipboard content. The else-if chain tests the parts in
        // a fixed order, a whole database first, then collections, buckets, views and system
        // collections, and pastes only the first part that is filled; since each copy method
        // starts from a new CollectionSummary, normally only one part is filled.
        if (selection[0].getData() instanceof DatabaseNode) {
            DatabaseNode data = (DatabaseNode) selection[0].getData();

            // canPaste for a database needs exactly one selected database, nothing else selected,
            // all on one connection, and a non-empty clipboard. Example: with databases a and b
            // both selected the list holds two nodes, so canPaste is false and paste returns
            // before touching the clipboard.
            if (!buildDatabaseActionState().canPaste)
                return;

            // The collection field holds a whole DatabaseNode stored by copyDatabase, so this
            // branch copies from that source database into the target through
            // copyCollectionsBetween.
            if (clipboard.hasCollection()) {
                presenter.copyCollectionsBetween(clipboard.collection, data);
            } else if (clipboard.hasCollections()) {
                // copyCollectionsAndViews takes a collection list, a view list and the target
                // database; the list that is not being pasted is passed as null.
                presenter.copyCollectionsAndViews(clipboard.collections, null, data);
            } else if (clipboard.hasBuckets()) {
                copyBucketsToDatabase(data);
            } else if (clipboard.hasViews()) {
                presenter.copyCollectionsAndViews(null, clipboard.views, data);
            } else if (clipboard.hasSystemCollections()) {
                presenter.copyCollectionsAndViews(clipboard.systemCollections, null, data);
            }
        } else if (selection[0].getData() instanceof CollectionsFolderNode) {
            DatabaseNode database = ((CollectionsFolderNode) selection[0].getData()).getDatabaseNode();
            if (!buildCollectionListActionState().canPaste) {
                return;
            }
            if (clipboard.hasCollections()) {
                presenter.copyCollectionsAndViews(clipboard.collections, null, database);
            }
        } else if (selection[0].getData() instanceof GridFSBucketsFolderNode) {
            DatabaseNode database = ((GridFSBucketsFolderNode) selection[0].getData()).getDatabaseNode();
            if (!buildBucketListActionState().canPaste) {
                return;
            }
            if (clipboard.hasBuckets()) {
                copyBucketsToDatabase(database);
            }
        } else if (selection[0].getData() instanceof ViewsFolderNode) {
            DatabaseNode database = ((ViewsFolderNode) selection[0].getData()).getDatabaseNode();
            if (!buildViewListActionState().canPaste) {
                return;
            }
            if (clipboard.hasViews()) {
                presenter.copyCollectionsAndViews(null, clipboard.views, database);
            }
        } else if (selection[0].getData() instanceof SystemCollectionsFolderNode) {
            DatabaseNode database = ((SystemCollectionsFolderNode) selection[0].getData()).getDatabaseNode();
            if (!buildStoredActionState().canPaste) {
                return;
            }
            if (clipboard.hasSystemCollections()) {
                presenter.copyCollectionsAndViews(clipboard.systemCollections, null, database);
            }
        } else if (selection[0].getData() instanceof CollectionNode) {
            CollectionNode data = (CollectionNode) selection[0].getData();
            if (!buildCollectionActionState().canPaste) {
                return;
            }
            // Checked again here because canPaste is only a flag; the first list element is then
            // cast to CollectionNode.
            if (clipboard.collections.size() == 1) {
                presenter.copyCollection((CollectionNode) clipboard.collections.get(0), data);
            }
        }
    }

    /**
     * Expands copied GridFS buckets into the collections that store them, named after the bucket
     * with .files and .chunks appended and looked up in the bucket's own source database. Example:
     * a bucket named fs yields fs.files and fs.chunks. A bucket whose two collections are not both
     * found is skipped; if no bucket yields any, the presenter is not called. The gathered
     * collections are pasted as plain collections into the given target database.
     */
    private void copyBucketsToDatabase(DatabaseNode database) {
        List list = new ArrayList();
        for (GridFSBucketNode bucket : (List<GridFSBucketNode>) clipboard.buckets) {
            CollectionNode filesCollection = bucket.getDatabaseNode().findCollection(bucket.getName() + ".files");
            CollectionNode chunksCollection = bucket.getDatabaseNode().findCollection(bucket.getName() + ".chunks");
            if (filesCollection == null || chunksCollection == null)
                continue;
            list.add(filesCollection);
            list.add(chunksCollection);
        }
        if (list.size() > 0) {
            presenter.copyCollectionsAndViews(list, null, database);
        }
    }

    /**
     * The Delete key: drops the selection. Dispatches on the first selected node's type only. The
     * presenter methods work on the full selection themselves.
     */
    final void refreshSelected() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        // Types matched by none of these branches fall through, and nothing happens.
        if (selection[0].getData() instanceof CollectionNode) {
            presenter.copyViewsSelected();
        } else if (selection[0].getData() instanceof ViewNode) {
            presenter.copyBucketsSelected();
        } else if (selection[0].getData() instanceof DatabaseNode) {
            presenter.dropSelectedDatabases();
        } else if (selection[0].getData() instanceof IndexNode) {
            presenter.dropSelectedCollections();
        } else if (selection[0].getData() instanceof GridFSBucketNode) {
            presenter.dropBuckets();
        }
    }

    /**
     * Acts only when the first selected item is a SystemJsNode whose isSystemJs() is true, and
     * then opens the stored-functions editor for it; other system collections and all other types
     * are ignored.
     */
    public void expandSelected() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof SystemJsNode) {
            SystemJsNode data = (SystemJsNode) selection[0].getData();
            if (data.isSystemJs()) {
                presenter.openStoredFunctions(data);
            }
        }
    }

    /**
     * Runs activateItem on the first selected item only; with nothing selected it returns without
     * effect.
     */
    @Override
    public void onFilterTriggered() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        activateItem(selection[0].getData());
    }

    /**
     * Performs the default action for a node, choosing by type in this order: system collection,
     * collection, view, container nodes, index, replica member, GridFS bucket. A null or unmatched
     * object does nothing. Collections, views and ordinary system collections open in the tab type
     * chosen by the default view mode setting; containers expand; indexes open an editor or their
     * properties.
     */
    void activateItem(Object o) {
        if (o == null) {
            return;
        }
        // System collections are tested first. system.js goes to the stored-functions editor;
        // system.users and system.roles first show a warning dialog, and only one of its choices
        // lets them fall through to the normal opening code below.
        if (o instanceof SystemJsNode) {
            SystemJsNode systemCollection = (SystemJsNode) o;
            if (systemCollection.isSystemJs()) {
                presenter.openStoredFunctions(o);
            } else {
                if (systemCollection.isSystemUsers()) {
                    // The returned choice is read by index: 0 opens the dedicated Users tab and
                    // returns, 2 falls through to open the collection itself, and any other result
                    // returns. The three button labels are passed in that same order.
                    int choice = Dialogs.showChoiceDialog(
                        tree.getShell(),
                        "User Management",
                        "MongoDB discourages / disallows directly " +
                            "manipulating 'system.users'. Instead, it is " +
                            "highly recommended to use Acme Explorer's " +
                            "dedicated Users Tab to manage your users.",
                        2,
                        "system.users.direct",
                        "Open Users Tab",
                        IDialogConstants.CANCEL_LABEL,
                        "Open directly",
                        true,
                        1
                    );
                    if (choice == 0) {
                        presenter.openUsersPanel(
                            systemCollection.getConnection(),
                            systemCollection.getDatabaseName()
                        );
                        return;
                    }
                    if (choice != 2) {
                        return;
                    }
                } else if (systemCollection.isSystemRoles()) {
                    // Same three-way choice as for system.users, with choice 0 leading to the
                    // Roles tab instead.
                    int choice = Dialogs.showChoiceDialog(
                        tree.getShell(),
                        "Role Management",
                        "MongoDB discourages / disallows directly " +
                            "manipulating 'system.roles'. Instead, it is " +
                            "highly recommended to use Acme Explorer's " +
                            "dedicated Roles Tab to manage your roles.",
                        2,
                        "system.users.direct",
                        "Open Roles Tab",
                        IDialogConstants.CANCEL_LABEL,
                        "Open directly",
                        true,
                        1
                    );
                    if (choice == 0) {
                        presenter.openRolesPanel(
                            systemCollection.getConnection(),
                            systemCollection.getDatabaseName()
                        );
                        return;
                    }
                    if (choice != 2) {
                        return;
                    }
                }
                // Chooses the opener from the default view mode. openAggregation and openSql take
                // no node: they read the tree selection again and refuse anything but exactly one
                // selected item, so these modes act on the current selection rather than on the
                // object passed in. Any other mode opens a collection tab, which openCollectionTab
                // skips for hidden nodes.
                switch (AppSettings.getInstance().getDefaultViewMode()) {
                    case INTELLISHELL: {
                        openIntelliShell(systemCollection);
                        break;
                    }
                    case AGGREGATION_BUILDER: {
                        openAggregation();
                        break;
                    }
                    case SQL: {
                        openSql();
                        break;
                    }
                    default: {
                        openCollectionTab(systemCollection);
                        break;
                    }
                }
            }
        } else {
            // Ordinary collections use the same mode switch; only the IntelliShell and default
            // branches receive the node itself.
            if (o instanceof CollectionNode) {
                CollectionNode collection = (CollectionNode) o;
                switch (AppSettings.getInstance().getDefaultViewMode()) {
                    case INTELLISHELL: {
                        openIntelliShell(collection);
                        break;
                    }
                    case AGGREGATION_BUILDER: {
                        openAggregation();
                        break;
                    }
                    case SQL: {
                        openSql();
                        break;
                    }
                    default: {
                        openCollectionTab(collection);
                        break;
                    }
                }
            } else {
                // Views likewise; the default branch goes through openView, which ignores hidden
                // views.
                if (o instanceof ViewNode) {
                    switch (AppSettings.getInstance().getDefaultViewMode()) {
                        case INTELLISHELL: {
                            openIntelliShell(o);
                            break;
                        }
                        case AGGREGATION_BUILDER: {
                            openAggregation();
                            break;
                        }
                        case SQL: {
                            openSql();
                            break;
                        }
                        default: {
                            openView((ViewNode) o);
                            break;
                        }
                    }
                } else {
                    // Container nodes are only expanded; activating an expanded one leaves it
                    // expanded rather than collapsing it.
                    if (o instanceof DatabaseNode
                        || o instanceof ConnectionNode
                        || o instanceof ReplicaSetMembersNode
                        || o instanceof ParentNode) {
                        treeViewer.setExpandedState(o, true);
                    } else {
                        if (o instanceof IndexNode) {
                            // Indexes other than the _id index open in the index editor; the _id
                            // index cannot be changed, so only its properties are shown.
                            if (!((IndexNode) o).isIdIndex()) {
                                presenter.openIndexEditor(o);
                            } else {
                                presenter.openIndexProperties(o);
                            }
                        } else {
                            // A replica member opens an IntelliShell bound to that member; see
                            // openIntelliShell.
                            if (o instanceof MemberNode) {
                                openIntelliShell(o);
                            } else {
                                // A GridFS bucket opens the GridFS browser through
                                // showPropertiesOf, which ignores hidden buckets; any other type
                                // leaves the chain with no action.
                                if (o instanceof GridFSBucketNode) {
                                    showPropertiesOf(o);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Menu-driven open: unlike activateItem it ignores the default view mode and opens a
     * collection or view tab for the first selected item. An empty selection, or a first item that
     * is neither, shows the same hint and gives focus back to the tree.
     */
    public void openCollection() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            Dialogs.openInformation(
                tree.getShell(),
                "Open Collection",
                "Please select a collection or view in the connection tree " +
                    "in the left-hand pane."
            );
            tree.setFocus();
            return;
        }
        if (selection[0].getData() instanceof CollectionNode) {
            openCollectionTab((CollectionNode) selection[0].getData());
        } else {
            if (selection[0].getData() instanceof ViewNode) {
                openView((ViewNode) selection[0].getData());
            } else {
                Dialogs.openInformation(
                    tree.getShell(),
                    "Open Collection",
                    "Please select a collection or view in the connection " +
                        "tree in the left-hand pane."
                );
                tree.setFocus();
            }
        }
    }

    /**
     * Shared by activateItem and openCollection: a null or hidden collection is ignored silently,
     * otherwise the presenter opens a collection tab from the node's connection, database name and
     * collection name.
     */
    private void openCollectionTab(CollectionNode collection) {
        if (collection == null || collection.isHidden()) {
            return;
        }
        ServerConnection connection = collection.getConnection();
        presenter.openCollectionView(connection, collection.getDatabaseName(), collection.getName());
    }

    /**
     * Uses the first selected item only. For a visible CollectionNode it hands connection,
     * database name and collection name to the presenter's openCollectionWithPageSize; any other
     * type, or a hidden collection, returns with no effect.
     */
    public void dropCollection() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof CollectionNode) {
            CollectionNode data = (CollectionNode) selection[0].getData();
            if (data.isHidden()) {
                return;
            }
            ServerConnection connection = data.getConnection();
            presenter.openCollectionWithPageSize(connection, data.getDatabaseName(), data.getName());
        }
    }

    /**
     * Opens a view tab for the first selected item when it is a ViewNode; otherwise it does
     * nothing, without showing a hint.
     */
    public void openView() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof ViewNode) {
            openView((ViewNode) selection[0].getData());
        }
    }

    /**
     * A null or hidden view is skipped; the presenter receives the view's data object rather than
     * its name.
     */
    private void openView(ViewNode view) {
        if (view == null || view.isHidden()) {
            return;
        }
        ServerConnection connection = view.getConnection();
        presenter.openViewTab(connection, view.getDatabaseName(), view.getViewData());
    }

    /**
     * Drops the selected views.
     */
    public void dropView() {
        // getSelectedViews yields an empty list unless every selected item is a ViewNode on one
        // connection, so a mixed or cross-server selection drops nothing; hidden views are left
        // out of the list.
        List views = getSelectedViews();
        if (!views.isEmpty()) {
            presenter.backend.dropCollections(views);
        }
    }

    /**
     * Opens the selected view with a custom page size.
     */
    void openViewWithPageSize() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof ViewNode) {
            ViewNode data = (ViewNode) selection[0].getData();
            // Hidden views are skipped silently, as in openView; only the first selected item is
            // used.
            if (data.isHidden()) {
                return;
            }
            ServerConnection connection = data.getConnection();
            presenter.openViewWithPageSize(connection, data.getDatabaseName(), data.getViewData());
        }
    }

    /**
     * Decides the import target from a single selected node. The message stays empty on success
     * and is filled only when the selection is empty, has several items, or holds a non-TreeNode.
     * The type tests run in order, so the first match wins: a database targets that database, a
     * collection its database and name, a ParentNode folder its database, and any other node only
     * its connection. Example: one selected collection c in database d calls
     * importFromFile(connection, d, c).
     */
    public void importSelected() {
        TreeItem[] selection = tree.getSelection();
        Optional message = Optional.empty();
        if (ArrayUtils.isEmptyArray(selection)) {
            message = Optional.of("Select a connection, database or collection as an import target");
        } else if (selection.length == 1 && selection[0].getData() instanceof TreeNode) {
            TreeNode data = (TreeNode) selection[0].getData();
            if (data instanceof DatabaseNode) {
                presenter.importFromFile(data.getConnection(), data.getName(), null);
            } else if (data instanceof CollectionNode) {
                presenter.importFromFile(data.getConnection(), ((CollectionNode) data).getDatabaseName(), data.getName());
            } else if (data instanceof ParentNode) {
                presenter.importFromFile(data.getConnection(), ((ParentNode) data).getDatabaseName(), null);
            } else {
                presenter.importFromFile(data.getConnection(), null, null);
            }
        } else {
            message = Optional.of("Select a connection, database or collection as an import target");
        }
        if (message.isPresent()) {
            Dialogs.showMessage(presenter.getShell(), "Import", (String) message.get());
        }
    }

    /**
     * Exports the selection, reporting each refusal by throwing an Exception whose text the catch
     * block shows in one error dialog. A single connection, collection or view goes straight to
     * the presenter. Otherwise each item is sorted into a set of whole databases, a map from
     * database name to collection names, or the one connection node, and the result picks the
     * export form: named collections when the map has entries, database names when only databases
     * were chosen, the whole server when only a connection was chosen.
     */
    public void export() {
        TreeItem[] selection = tree.getSelection();
        String message = "The current selection cannot be exported.";
        try {
            if (ArrayUtils.isEmptyArray(selection)) {
                throw new Exception(message);
            }
            // buildActionState uses the builder for the first item's type; for most types its
            // canExport comes from canExportSelection, which rejects indexes and cross-server
            // selections.
            if (!buildActionState().canExport) {
                throw new Exception(message);
            }
            // Shortcuts for one item. Other single items, such as a database or a folder, continue
            // to the general loop below.
            if (selection.length == 1) {
                if (selection[0].getData() instanceof ConnectionNode) {
                    presenter.exportCollections(((ConnectionNode) selection[0].getData()).getConnection(), (Collection) null, (List) null);
                    return;
                } else if (selection[0].getData() instanceof CollectionNode) {
                    CollectionNode data = (CollectionNode) selection[0].getData();
                    presenter.exportCollection(data.getConnection(), data.getDatabaseName(), data.getName());
                    return;
                } else if (selection[0].getData() instanceof ViewNode) {
                    ViewNode data = (ViewNode) selection[0].getData();
                    presenter.exportCollection(data.getConnection(), data.getDatabaseName(), data.getName());
                    return;
                }
            }
            // connection remembers the first item's connection for the identity check; server
            // holds the one connection node, if any is selected.
            ServerConnection connection = null;
            ConnectionNode server = null;
            // The linked collections keep insertion order, so databases and collections are
            // exported in the order they were gathered.
            HashSet set = new LinkedHashSet();
            HashMap map = new LinkedHashMap();
            // Rules checked per item: indexes and non-TreeNode data are refused, every item must
            // share the first item's connection object, compared by identity, and at most one
            // connection node is allowed.
            for (TreeItem item : selection) {
                Object data = item.getData();
                if (data instanceof IndexNode) {
                    throw new Exception("Indices cannot be exported individually.");
                } else if (!(data instanceof TreeNode)) {
                    throw new Exception(message);
                }
                if (connection == null) {
                    connection = ((TreeNode) data).getConnection();
                } else if (connection != ((TreeNode) item.getData()).getConnection()) {
                    throw new Exception("Cannot export items from different servers.");
                }

                if (data instanceof ConnectionNode) {
                    if (server != null) {
                        throw new Exception("Cannot export items from different servers.");
                    }
                    server = (ConnectionNode) data;
                } else if (data instanceof DatabaseNode) {
                    set.add((DatabaseNode) data);
                } else if (data instanceof GridFSBucketsFolderNode) {
                    GridFSBucketsFolderNode bucketsFolder = (GridFSBucketsFolderNode) data;
                    if (!bucketsFolder.hasVisibleChildren()) {
                        throw new Exception("Please refresh " + bucketsFolder.getDatabaseName() + " first.");
                    }
                    List list = getCollectionList(bucketsFolder.getDatabaseName(), map);
                    for (GridFSBucketNode bucket : (List<GridFSBucketNode>) bucketsFolder.getChildren()) {
                        list.add(bucket.getName() + ".chunks");
                        list.add(bucket.getName() + ".files");
                    }
                } else if (data instanceof ParentNode) {
                    ParentNode folder = (ParentNode) data;
                    if (!folder.hasVisibleChildren()) {
                        throw new Exception("Please refresh " + folder.getDatabaseName() + " first.");
                    }
                    List list = getCollectionList(folder.getDatabaseName(), map);
                    for (ChildNode child : (List<ChildNode>) folder.getChildren()) {
                        list.add(child.getName());
                    }
                } else if (data instanceof GridFSBucketNode) {
                    GridFSBucketNode bucket = (GridFSBucketNode) data;
                    if (!bucket.isHidden()) {
                        List list = getCollectionList(bucket.getDatabaseName(), map);
                        list.add(bucket.getName() + ".chunks");
                        list.add(bucket.getName() + ".files");
                    }
                } else if (data instanceof ChildNode) {
                    ChildNode node = (ChildNode) data;
                    if (!node.isHidden()) {
                        getCollectionList(node.getDatabaseName(), map).add(node.getName());
                    }
                } else {
                    throw new Exception(message);
                }
            }
            // Named collections take precedence: whole databases selected with them are expanded
            // into full name lists by collectDatabaseNames, which replaces any partial list for
            // the same database. Example: collection a of db1 plus the whole database db2 gives
            // the pair (db1, a) followed by one pair per collection, view and system collection of
            // db2. Selecting collection a of db2 together with db2 gives no duplicate a, because
            // db2's list is rebuilt.
            if (map.size() > 0) {
                for (DatabaseNode database : (HashSet<DatabaseNode>) set) {
                    collectDatabaseNames(database, map);
                }
                List list = new ArrayList();
                for (String databaseName : (Set<String>) map.keySet()) {
                    List list1 = (List) map.get(databaseName);
                    if (list1 == null) continue;
                    for (String collectionName : (List<String>) list1) {
                        list.add(new Pair(databaseName, collectionName));
                    }
                }
                presenter.exportCollections(connection, null, list);
            } else if (set.size() > 0) {
                List list = new ArrayList();
                for (DatabaseNode database : (HashSet<DatabaseNode>) set) {
                    list.add(database.getName());
                }
                presenter.exportCollections(connection, list, null);
            } else if (server != null) {
                presenter.exportCollections(server.getConnection(), (Collection) null, (List) null);
            } else {
                throw new Exception(message);
            }
        } catch (Exception e) {
            Dialogs.showError(presenter.getShell(), "Export", "", e);
        }
    }

    /**
     * Get-or-create: returns the live list stored in the map, so callers append to it in place and
     * later calls for the same database name add to that same list.
     */
    private List getCollectionList(String databaseName, HashMap map) {
        List list = (List) map.get(databaseName);
        if (list == null) {
            list = new ArrayList();
            map.put(databaseName, list);
        }
        return list;
    }

    /**
     * Replaces the entry for a database with the names of all its collections, views and system
     * collections, read from the tree nodes. It needs those children loaded and throws
     * IllegalStateException otherwise, which export's catch shows as an error dialog.
     */
    private void collectDatabaseNames(DatabaseNode database, HashMap map) {
        if (!database.isCollectionsLoaded() || !database.isViewsLoaded() ||
            !database.isSystemCollectionsLoaded() || !database.isSystemCollectionsLoaded()) {
            throw new IllegalStateException(
                "Please refresh or expand database '" + database.getName() + "' @ " + database.getServerName()
                    + " first\nin order to read in the database's collections.");
        }
        // Removing first discards any partial list built from single selections, and in a
        // LinkedHashMap it also moves the database to the end of the order, since a plain put on
        // an existing key keeps its old position.
        map.remove(database.getName());
        List list = new ArrayList();
        map.put(database.getName(), list);
        for (CollectionNode collection : (List<CollectionNode>) database.getCollectionsNode().getChildren()) {
            list.add(collection.getName());
        }
        for (ViewNode view : (List<ViewNode>) database.getViewsNode().getChildren()) {
            list.add(view.getName());
        }
        // Buckets add nothing: their .chunks/.files collections are among the collections above.
        for (SystemJsNode systemCollection : (List<SystemJsNode>) database.getSystemCollectionsNode().getChildren()) {
            list.add(systemCollection.getName());
        }
    }

    /**
     * Uses only the first selected item; with nothing selected it does nothing.
     */
    public void showProperties() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        showPropertiesOf(selection[0].getData());
    }

    /**
     * Opens the GridFS browser: for a collection only when isGroup() is true, using its bucket
     * name, and for a GridFS bucket node using its own name. Hidden nodes and all other types are
     * ignored.
     */
    private void showPropertiesOf(Object o) {
        if (o instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) o;
            if (collection.isHidden()) {
                return;
            }
            ServerConnection connection = collection.getConnection();
            if (collection.isGroup()) {
                presenter.openGridFsBrowser(connection, collection.getDatabaseName(), collection.getBucketName());
            }
        } else if (o instanceof GridFSBucketNode) {
            GridFSBucketNode bucket = (GridFSBucketNode) o;
            if (bucket.isHidden()) {
                return;
            }
            presenter.openGridFsBrowser(bucket.getConnection(), bucket.getDatabaseName(), bucket.getName());
        }
    }

    /**
     * Needs exactly one selected item that is a collection or view; anything else shows the hint
     * and refocuses the tree, while a hidden node returns without a hint. The tab opens in the
     * presenter's editorTabs.
     */
    public void openAggregation() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection) || selection.length != 1) {
            Dialogs.openInformation(
                tree.getShell(),
                "Aggregation Tab",
                "Please select a collection or view in the connection tree " +
                    "in the left-hand pane."
            );
            tree.setFocus();
        } else if (selection[0].getData() instanceof CollectionNode ||
            selection[0].getData() instanceof ViewNode) {
            ChildNode data = (ChildNode) selection[0].getData();
            if (data.isHidden()) {
                return;
            }
            ServerConnection connection = data.getConnection();
            presenter.openAggregation(presenter.editorTabs, connection, data.getDatabaseName(), data.getName());
        } else {
            Dialogs.openInformation(
                tree.getShell(),
                "Aggregation Tab",
                "Please select a collection or view in the connection tree " +
                    "in the left-hand pane."
            );
            tree.setFocus();
        }
    }

    /**
     * Only the first selected item is used. A database, a ParentNode folder or a collection
     * chooses the database, and only a collection also supplies a collection name; other types
     * show the hint and refocus the tree. The last three arguments are passed as null.
     */
    public void openMapReduce() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            Dialogs.openInformation(
                tree.getShell(),
                "Map-Reduce Tab",
                "Please select a database, collection, or view in the " +
                    "connection tree in the left-hand pane."
            );
            tree.setFocus();
            return;
        }

        DatabaseNode database;
        Object data = selection[0].getData();
        Object o = null;
        String collectionName = null;
        // Example: selecting a collections folder of database d opens the tab on d with no
        // collection name, while selecting collection c in d passes both d and c.
        if (data instanceof DatabaseNode) {
            database = (DatabaseNode) data;
        } else if (data instanceof ParentNode) {
            database = ((ParentNode) data).getDatabase();
        } else {
            if (!(data instanceof CollectionNode)) {
                Dialogs.openInformation(tree.getShell(), "Map-Reduce Tab",
                    "Please select a database, collection, or view in the connection tree in the left-hand pane.");
                tree.setFocus();
                return;
            }
            collectionName = ((CollectionNode) data).getName();
            database = ((CollectionNode) data).getDatabaseNode();
        }
        presenter.openMapReduceTab(presenter.editorTabs, database.getConnection(), database.getName(), collectionName, null, null, null);

    }

    /**
     * Opens an IntelliShell for the first selected item through openIntelliShell, which ignores
     * anything that is not a TreeNode.
     */
    public void openDirectConnection() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        openIntelliShell(selection[0].getData());
    }

    /**
     * Builds the IntelliShell target from the node type: collections, views and indexes supply a
     * database and a collection name; databases, folders and buckets only a database; connection
     * and replica member nodes pick a default database. Non-TreeNode objects return early. Only
     * for a replica member are the member and the node's colour passed as suppliers; every other
     * case passes null for both.
     */
    private void openIntelliShell(Object o) {
        if (!(o instanceof TreeNode)) {
            return;
        }
        ReplicaMember member = null;
        String databaseName = null;
        String collectionName = null;
        TreeNode node = (TreeNode) o;
        ServerConnection connection = node.getConnection();
        if (node instanceof CollectionNode) {
            databaseName = ((CollectionNode) node).getDatabaseName();
            collectionName = node.getName();
        } else if (node instanceof ViewNode) {
            databaseName = ((ViewNode) node).getDatabaseName();
            collectionName = node.getName();
        } else if (node instanceof DatabaseNode) {
            databaseName = node.getName();
        } else if (node instanceof ConnectionNode) {
            ConnectionNode server = (ConnectionNode) node;
            if (server.getDatabaseNamed("test") != null) {
                databaseName = "test";
            } else {
                List list = server.getDatabases();
                if (list.size() > 0) {
                    databaseName = ((DatabaseNode) list.get(0)).getName();
                }
            }
        } else if (node instanceof MemberNode) {
            member = ((MemberNode) node).getServer();
            Logger.debug("Opening IntelliShell to replica member {0}", member);
            ConnectionNode server = (ConnectionNode) node.getParent().getParent();
            if (server.getDatabaseNamed("test") != null) {
                databaseName = "test";
            } else {
                List list = server.getDatabases();
                if (list.size() > 0) {
                    databaseName = ((DatabaseNode) list.get(0)).getName();
                }
            }
        } else if (node instanceof ParentNode) {
            databaseName = ((ParentNode) node).getDatabaseName();
        } else if (node instanceof IndexNode) {
            IndexNode index = (IndexNode) node;
            if (index.getDatabaseNode() != null) {
                databaseName = index.getDatabaseNode().getName();
                collectionName = index.getCollectionName();
            }
        } else if (node instanceof GridFSBucketNode) {
            databaseName = ((GridFSBucketNode) node).getDatabaseName();
        }
        // The member is copied into an effectively final local so the lambda can capture it; the
        // colour supplier reads the node's colour each time it is called.
        if (member != null) {
            final ReplicaMember selectedMember = member;
            presenter.openIntelliShell(presenter.editorTabs, connection, databaseName, collectionName, () -> selectedMember, node::getColor);
        } else {
            presenter.openIntelliShell(presenter.editorTabs, connection, databaseName, collectionName, null, null);
        }
    }

    /**
     * Exactly one selected item is required. A visible collection or view opens SQL on its
     * database and name, a ParentNode folder or a database on the database only; a hidden
     * collection or view returns silently, and other types show the hint. The collection/view test
     * comes first, so those types never reach the folder branch.
     */
    public void openSql() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection) || selection.length != 1) {
            Dialogs.openInformation(
                tree.getShell(),
                "SQL Tab",
                "Please select a database, collection, or view in the " +
                    "connection tree in the left-hand pane."
            );
            tree.setFocus();
            return;
        }
        if (selection[0].getData() instanceof CollectionNode || selection[0].getData() instanceof ViewNode) {
            ChildNode data = (ChildNode) selection[0].getData();
            if (data.isHidden()) {
                return;
            }
            presenter.openSqlTab(presenter.editorTabs, data.getConnection(), data.getDatabaseName(), data.getName());
        } else if (selection[0].getData() instanceof ParentNode) {
            ParentNode data = (ParentNode) selection[0].getData();
            presenter.openSqlTab(presenter.editorTabs, data.getConnection(), data.getDatabaseName(), null);
        } else if (selection[0].getData() instanceof DatabaseNode) {
            DatabaseNode data = (DatabaseNode) selection[0].getData();
            presenter.openSqlTab(presenter.editorTabs, data.getConnection(), data.getName(), null);
        } else {
            Dialogs.openInformation(
                tree.getShell(),
                "SQL Tab",
                "Please select a database, collection, or view in the " +
                    "connection tree in the left-hand pane."
            );
            tree.setFocus();
        }
    }

    /**
     * Recomputes which presenter actions are enabled from the current selection: it first applies
     * a FlagOptions with enableFlagEight to the app menu, then an empty FlagSet when nothing is
     * selected, or else the flags from buildActionState converted by toFeatureSet.
     */
    public void disconnectSelected() {
        presenter.applyMenuFlags(presenter.getAppMenu(), new FlagOptions().enableFlagEight());
        if (ArrayUtils.isEmptyArray(tree.getSelection())) {
            presenter.applyFlags(new FlagSet());
            return;
        }
        FeatureFlags state = buildActionState();
        presenter.applyFlags(state.toFeatureSet());
    }

    /**
     * Shared canExport test used by most builders: false on a disposed tree, an empty selection,
     * any non-TreeNode item, any IndexNode, or items from more than one connection object.
     * Example: two collections from two different server connections give false even though both
     * are collections.
     */
    private boolean canExportSelection() {
        if (tree.isDisposed()) {
            return false;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return false;
        }
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof TreeNode)) {
                return false;
            }
            TreeNode data = (TreeNode) item.getData();
            if (connection == null) {
                connection = data.getConnection();
            }
            if (connection != data.getConnection()) {
                return false;
            }
            if (data instanceof IndexNode) {
                return false;
            }
        }
        return true;
    }

    /**
     * Dispatches on the first selected item's type to the matching builder; the order of the
     * instanceof tests decides which builder a node gets if one node type extends another, with
     * SystemJsNode tested before CollectionNode. The chosen builder still scans the whole
     * selection, so mixing types usually clears its sameType. Unknown types, a disposed tree or an
     * empty selection give a freshly constructed FeatureFlags.
     */
    public FeatureFlags buildActionState() {
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }
        if (selection[0].getData() instanceof ConnectionNode) {
            return buildServerActionState();
        }
        if (selection[0].getData() instanceof DatabaseNode) {
            return buildDatabaseActionState();
        }
        if (selection[0].getData() instanceof SystemCollectionsFolderNode) {
            return buildStoredActionState();
        }
        if (selection[0].getData() instanceof SystemJsNode) {
            return buildSystemCollectionActionState();
        }
        if (selection[0].getData() instanceof CollectionsFolderNode) {
            return buildCollectionListActionState();
        }
        if (selection[0].getData() instanceof CollectionNode) {
            return buildCollectionActionState();
        }
        if (selection[0].getData() instanceof IndexNode) {
            return buildIndexActionState();
        }
        if (selection[0].getData() instanceof GridFSBucketsFolderNode) {
            return buildBucketListActionState();
        }
        if (selection[0].getData() instanceof GridFSBucketNode) {
            return buildBucketActionState();
        }
        if (selection[0].getData() instanceof ViewsFolderNode) {
            return buildViewListActionState();
        }
        if (selection[0].getData() instanceof ViewNode) {
            return buildViewActionState();
        }
        if (selection[0].getData() instanceof MemberNode) {
            return buildReplicaActionState();
        }
        return state;
    }

    /**
     * Database flags. The loop records whether all TreeNode items share one connection and whether
     * all items are databases, marks the state external if any selected database is external, and
     * returns empty flags as soon as an IndexNode appears. Most flags then need exactly one
     * database; drop only needs one server and one type, so several databases can be dropped
     * together.
     */
    public FeatureFlags buildDatabaseActionState() {
        FeatureFlags state = new FeatureFlags();
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }
        boolean sameServer = true;
        boolean sameType = true;
        ServerConnection connection = null;
        // Each TreeNode's connection is compared by identity with the previous item's, so any
        // change along the selection clears sameServer.
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                }
                connection = data.getConnection();
            }
            if (item.getData() instanceof DatabaseNode) {
                DatabaseNode data = (DatabaseNode) item.getData();
                list.add(data);
                if (data.isExternal()) {
                    state.external = true;
                }
                continue;
            }
            if (item.getData() instanceof IndexNode) {
                return state;
            }
            sameType = false;
        }
        if (list.size() == 0) {
            return state;
        }
        state.canOpenIntelliShell = sameServer && sameType && list.size() == 1;
        state.canOpenSql = sameServer && sameType && list.size() == 1;
        state.canCopy = sameServer && sameType && list.size() == 1;
        // Paste also needs something on the clipboard; which part is pasted onto a database is
        // settled later by the branch order in paste.
        state.canPaste = sameServer && sameType && list.size() == 1 && !this.clipboard.isEmpty();
        state.canExport = this.canExportSelection();
        state.canImport = sameServer && sameType && list.size() == 1;
        state.canDrop = sameServer && sameType;
        state.canAdd = sameServer && sameType && list.size() == 1;
        // Adding views further depends on the server version, through isVersionAtLeast(3, 3) on
        // the last connection seen.
        state.canAddView = state.canAdd && connection.isVersionAtLeast(3, 3);
        state.canManageRoles = state.canManageUsers = sameServer && sameType && list.size() == 1;
        state.canEditStoredFunctions = sameServer && sameType && list.size() == 1;
        state.canShowDatabaseStats = sameServer && sameType && list.size() == 1;
        state.canShowCollectionStats = sameServer && sameType && list.size() == 1;
        state.canShowCurrentOperations = sameServer && sameType && list.size() == 1;
        state.canShowServerInfo = sameServer && sameType && list.size() == 1;
        state.canCompare = sameServer && sameType && list.size() == 1;
        state.canRefresh = sameServer && sameType && list.size() == 1;
        // Example: two databases of one server give a list of two, so only canDrop, canExport from
        // canExportSelection, and multipleSelected are true.
        state.multipleSelected = list.size() > 1;
        return state;
    }

    /**
     * Adds database items from buildDatabaseActionState. For an external database most items are
     * still added but disabled through setEnabled(!state.external); Open IntelliShell, Open SQL,
     * Export, Manage Users, Server Info, Compare and Refresh stay enabled, and Paste depends on
     * the clipboard instead. The Paste label appends the clipboard's toString().
     */
    private void addDatabaseMenuItems(Menu menu) {
        FeatureFlags state = this.buildDatabaseActionState();
        if (state.canOpenIntelliShell) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open Inte&lliShell");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            item.setAccelerator(SWT.MOD1 + 76);
            item.addSelectionListener(new OpenDirectConnectionAltListener(this));
        }
        if (state.canOpenSql) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open SQL");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 + SWT.SHIFT + 76);
            item.addSelectionListener(new ImportItemListener(this));
        }
        if (state.canOpenIntelliShell || state.canOpenSql) {
            new MenuItem(menu, 2);
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy All Collections/Views/Buckets");
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new MoveItemListener(this));
        }
        if (state.canPaste) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Paste " + this.clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 86);
            menuItem.setEnabled(!this.clipboard.isEmpty());
            menuItem.addSelectionListener(new PanelPasteListener(this));
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export Collections...");
            menuItem.addSelectionListener(new ExportListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Import Collections...");
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new RefreshItemListener(this));
        }
        if (state.canDrop) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.applyPlatformImage();
            menuItem.setText("&Drop " + StringUtils2.pluralize("Database", !state.multipleSelected));
            menuItem.setEnabled(!state.external);
            menuItem.setAccelerator(SWT.DEL);
            menuItem.addSelectionListener(new RefreshAllListener2(this));
        }
        // When adding is allowed, up to three add items follow: collection, view only when
        // canAddView holds, and GridFS bucket.
        if (state.canAdd) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.applyPlatformImage();
            menuItem.setText("Add &Collection...");
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new PasteSelectionListener(this));
            if (state.canAddView) {
                ActionMenuItem subItem = new ActionMenuItem(menu, 8);
                subItem.applyPlatformImage();
                subItem.setText("Add &View...");
                subItem.setEnabled(!state.external);
                subItem.addSelectionListener(new SaveSelectionListener2(this));
            }
            ActionMenuItem subItem = new ActionMenuItem(menu, 8);
            subItem.applyPlatformImage();
            subItem.setText("Add GridFS &Bucket...");
            subItem.setEnabled(!state.external);
            subItem.addSelectionListener(new OpenSelectionListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canManageUsers) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.applyPlatformImage();
            menuItem.setText("Manage &Users");
            menuItem.addSelectionListener(new DeleteSelectionListener2(this));
        }
        if (state.canManageRoles) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.applyPlatformImage();
            menuItem.setText("Ma&nage Roles");
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new RenameSelectionListener(this));
        }
        if (state.canEditStoredFunctions) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.applyPlatformImage();
            menuItem.setText("Add / Edit Stored Functions");
            menuItem.addSelectionListener(new ExportSelectionListener(this));
            menuItem.setEnabled(!state.external);
            new MenuItem(menu, 2);
        }
        if (state.canShowDatabaseStats) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("D&B Statistics");
            menuItem.applyPlatformImage();
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new FilterSelectionListener(this));
        }
        if (state.canShowCollectionStats) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Collection S&tatistics");
            menuItem.applyPlatformImage();
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new AllCollectionStatsListener(this));
        }
        if (state.canShowCurrentOperations) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Current &Operations");
            menuItem.applyPlatformImage();
            menuItem.setEnabled(!state.external);
            menuItem.addSelectionListener(new RefreshActionListener(this));
        }
        if (state.canShowServerInfo) {
            this.addServerInfoMenu(menu);
            new MenuItem(menu, 2);
        }
        if (state.canCompare) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Co&mpare To...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/edit_diff.png"));
            menuItem.addSelectionListener(new ApplySelectionListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canRefresh) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new PanelExpandDatabaseListener(this));
        }
    }

    /**
     * Collection flags. Besides server and type, the loop tracks whether all ChildNode items share
     * one DatabaseNode, compared by identity. SystemJsNode items are tested before CollectionNode,
     * clear sameType and are not counted, so a system collection mixed into the selection turns
     * most flags off; an IndexNode anywhere returns empty flags.
     */
    public FeatureFlags buildCollectionActionState() {
        FeatureFlags state = new FeatureFlags();
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        boolean sameServer = true;
        DatabaseNode database = null;
        boolean sameDatabase = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                    sameDatabase = false;
                }
                connection = data.getConnection();
            }
            if (item.getData() instanceof ChildNode) {
                DatabaseNode itemDatabase = ((ChildNode) item.getData()).getDatabaseNode();
                if (database == null) {
                    database = itemDatabase;
                }
                if (database != itemDatabase) {
                    sameDatabase = false;
                }
            }
            if (item.getData() instanceof SystemJsNode) {
                sameType = false;
                continue;
            }
            if (item.getData() instanceof CollectionNode) {
                list.add((CollectionNode) item.getData());
                continue;
            }
            if (item.getData() instanceof IndexNode) {
                return state;
            }
            sameType = false;
        }
        if (list.size() == 0) {
            return state;
        }
        // Guards the later isVersionAtLeast call, which needs a connection.
        if (connection == null) {
            return state;
        }
        state.canOpenIntelliShell = sameServer && sameType && list.size() == 1;
        // state.open drives the collection tab items; SQL, aggregation and map-reduce share its
        // value.
        state.open = sameServer && sameType && list.size() == 1;
        state.canOpenSql = state.open;
        state.canOpenAggregation = state.open;
        state.canOpenMapReduce = state.open;
        state.canRename = sameServer && sameType && list.size() == 1;
        // The GridFS view item appears only for one collection whose isGroup() is true, the same
        // test showPropertiesOf uses.
        state.canOpenGridFs = state.open && ((CollectionNode) list.get(0)).isGroup();
        // Copy only needs one database and one type, so several collections can be copied
        // together; a cross-server selection fails too, because a connection change also clears
        // sameDatabase.
        state.canCopy = sameDatabase && sameType;
        state.canExport = this.canExportSelection();
        state.canImport = sameServer && sameType && list.size() == 1;
        state.canDrop = state.canClear = sameServer && sameType;
        state.canAddIndex = sameServer && sameType && list.size() == 1;
        // The validator item also needs supportsStats() on the single collection.
        state.canEditValidator = sameServer && sameType && list.size() == 1 && ((CollectionNode) list.get(0)).supportsStats();
        state.canAddView = sameServer && sameType && list.size() == 1 && connection.isVersionAtLeast(3, 3);
        state.canShowCollectionStats = sameServer && sameType && list.size() == 1;
        state.canShowCurrentOperations = sameServer && sameType && list.size() == 1;
        state.canShowServerInfo = sameServer && sameType && list.size() == 1;
        state.canCompare = sameServer && sameType;
        state.canAnalyzeSchema = sameServer && sameType && list.size() == 1;
        state.canRefreshCollection = sameServer && sameType && list.size() == 1;
        state.canShowCollectionStats = sameServer && sameType && list.size() == 1;
        state.canShowServerInfo = sameServer && sameType && list.size() == 1;
        state.multipleSelected = list.size() > 1;
        // only a single copied collection can be pasted onto a collection
        boolean cannotPaste = this.clipboard.hasCollection() || this.clipboard.hasBuckets() || this.clipboard.hasSystemCollections() || this.clipboard.hasViews() || this.clipboard.collections.size() != 1;
        // Example: one selected collection with exactly one copied collection on the clipboard
        // enables paste; two copied collections, or a copied whole database, disable it.
        state.canPaste = !state.multipleSelected && sameType && !cannotPaste;
        return state;
    }

    /**
     * Adds collection items from buildCollectionActionState. The opener matching the default view
     * mode gets the Enter accelerator, so Enter in the menu matches what activateItem would open.
     * The collection tab item is made default after the GridFS item, so for a GridFS collection it
     * replaces that item as the menu's default.
     */
    private void addCollectionMenuItems(Menu menu) {
        FeatureFlags state = this.buildCollectionActionState();
        if (state.canOpenGridFs) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("&Open GridFS View");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ToggleSelectionListener(this));
            menuItem.setAccelerator(SWT.CR);
            menu.setDefaultItem(menuItem);
            new MenuItem(menu, 2);
        }
        if (state.open) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/database_table.png"));
            menuItem.setText("&Open Collection Tab");
            menuItem.setAccelerator(16777235);
            menuItem.addSelectionListener(new ExecuteSelectionListener(this));
            // Enter goes to this item only when the collection view is the default mode; in other
            // modes one of the openers below takes it.
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.COLLECTION_VIEW) {
                menuItem.setAccelerator(SWT.CR);
            }
            menu.setDefaultItem(menuItem);
            ActionMenuItem subItem = new ActionMenuItem(menu, 0);
            subItem.applyPlatformImage();
            subItem.setText("Open Collection With Custom &Page Size...");
            subItem.addSelectionListener(new UpdateSelectionListener(this));
        }
        if (state.canOpenIntelliShell) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open Inte&lliShell");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            item.setAccelerator(SWT.MOD1 + 76);
            item.addSelectionListener(new OpenEditorSelectionListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.INTELLISHELL) {
                item.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenSql) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open SQL");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 + SWT.SHIFT + 76);
            item.addSelectionListener(new EditSelectionListener2(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.SQL) {
                item.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenAggregation) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Open &Aggregation Screen");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/aggregation.png"));
            menuItem.setAccelerator(16777229);
            menuItem.addSelectionListener(new ZoomSelectionListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.AGGREGATION_BUILDER) {
                menuItem.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenMapReduce) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/map_reduce_tz.png"));
            menuItem.setText("Open &Map-Reduce");
            menuItem.setAccelerator(SWT.MOD1 + 77);
            menuItem.addSelectionListener(new PrintButtonListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export " + StringUtils2.pluralize("Collection", !state.multipleSelected) + "...");
            menuItem.addSelectionListener(new ExportFolderListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("&Import Data...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new RefreshFolderListener(this));
        }
        if (state.canPaste) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Paste " + this.clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 86);
            menuItem.addSelectionListener(new PasteFolderListener(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy " + StringUtils2.pluralize("Collection", !state.multipleSelected));
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new UndoItemListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canRename) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Rena&me Collection...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new RedoItemListener(this));
        }
        if (state.canClear) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("C&lear " + StringUtils2.pluralize("Collection", !state.multipleSelected));
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new SelectAllListener2(this));
        }
        if (state.canDrop) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("D&rop " + StringUtils2.pluralize("Collection", !state.multipleSelected));
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.DEL);
            menuItem.addSelectionListener(new DeselectAllListener2(this));
            new MenuItem(menu, 2);
        }
        if (state.canAddIndex) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Add Inde&x...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new CloseFolderListener(this));
        }
        if (state.canEditValidator) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Add/Edit &Validator...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new CollapseListener(this));
        }
        if (state.canAddView) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Add Vie&w Here...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            menuItem.addSelectionListener(new OpenSelectedItemListener(this));
        }
        new MenuItem(menu, 2);
        if (state.canAnalyzeSchema) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Analyze Schema...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            menuItem.addSelectionListener(new ExecuteToolListener(this));
        }
        if (state.canCompare) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Co&mpare To...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/edit_diff.png"));
            menuItem.addSelectionListener(new ApplySelectionListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canShowCurrentOperations) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Current &Operations");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new RefreshActionListener(this));
        }
        if (state.canShowCollectionStats) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Collection S&tatistics");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new SortSelectionListener(this));
        }
        if (state.canShowServerInfo) {
            this.addServerInfoMenu(menu);
            new MenuItem(menu, 2);
        }
        if (state.canRefreshCollection) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new RefreshSelectedItemListener(this));
        }
    }

    /**
     * View flags. Any item that is not a ViewNode clears sameType, including items that are not
     * TreeNodes. single bundles the server, type and count checks; copy only needs one database
     * and one type, and drop and clear need one server and one type.
     */
    public FeatureFlags buildViewActionState() {
        FeatureFlags state = new FeatureFlags();
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        boolean sameServer = true;
        boolean sameType = true;
        DatabaseNode database = null;
        boolean sameDatabase = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                    sameDatabase = false;
                }
                connection = data.getConnection();
            }
            if (item.getData() instanceof ChildNode) {
                DatabaseNode itemDatabase = ((ChildNode) item.getData()).getDatabaseNode();
                if (database == null) {
                    database = itemDatabase;
                }
                if (database != itemDatabase) {
                    sameDatabase = false;
                }
            }
            if (item.getData() instanceof ViewNode) {
                list.add((ViewNode) item.getData());
            } else {
                sameType = false;
            }
        }
        if (list.size() == 0) {
            return state;
        }

        // Example: one view gives single true; adding a collection to the selection makes sameType
        // false, so single, canCopy and canDrop all turn false.
        boolean single = sameServer && sameType && list.size() == 1;
        state.canOpenIntelliShell = single;
        state.canEdit = single;
        state.open = single;
        state.canOpenAggregation = state.open;
        state.canOpenSql = state.open;
        state.canRename = single;
        state.canCopy = sameDatabase && sameType;
        state.canExport = this.canExportSelection();
        state.canImport = single;
        state.canAddView = single;
        state.canDrop = state.canClear = sameServer && sameType;
        state.canShowCollectionStats = single;
        state.canShowCurrentOperations = single;
        state.canShowServerInfo = single;
        state.canAnalyzeSchema = single;
        state.canShowServerInfo = single;
        state.multipleSelected = list.size() > 1;
        return state;
    }

    /**
     * Adds view items; as for collections, the opener matching the default view mode gets Enter,
     * and the view tab item becomes the menu's default item.
     */
    private void addViewMenuItems(Menu menu) {
        FeatureFlags state = this.buildViewActionState();
        if (state.open) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/database_table.png"));
            menuItem.setText("&Open View Tab");
            menuItem.setAccelerator(16777235);
            menuItem.addSelectionListener(new OpenViewListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.COLLECTION_VIEW) {
                menuItem.setAccelerator(SWT.CR);
            }
            menu.setDefaultItem(menuItem);
            ActionMenuItem subItem = new ActionMenuItem(menu, 0);
            subItem.applyPlatformImage();
            subItem.setText("Open &View With Custom Page Size...");
            subItem.addSelectionListener(new OpenViewPageSizeListener(this));
        }
        if (state.canOpenIntelliShell) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open Inte&lliShell");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            item.setAccelerator(SWT.MOD1 + 76);
            item.addSelectionListener(new PanelDirectConnectionBListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.INTELLISHELL) {
                item.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenSql) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open SQL");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 + SWT.SHIFT + 76);
            item.addSelectionListener(new OpenSqlListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.SQL) {
                item.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenAggregation) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Open &Aggregation Screen");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/aggregation.png"));
            menuItem.setAccelerator(16777229);
            menuItem.addSelectionListener(new OpenAggregationListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.AGGREGATION_BUILDER) {
                menuItem.setAccelerator(SWT.CR);
            }
            new MenuItem(menu, 2);
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export " + StringUtils2.pluralize("View", !state.multipleSelected) + "...");
            menuItem.addSelectionListener(new PanelExportCListener(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy " + StringUtils2.pluralize("View", !state.multipleSelected));
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new CopyViewsListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canEdit) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Edit View");
            menuItem.addSelectionListener(new ScanItemListener(this));
        }
        if (state.canRename) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Rena&me View...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new RenameViewListener(this));
        }
        if (state.canDrop) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("D&rop " + StringUtils2.pluralize("View", !state.multipleSelected));
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.DEL);
            menuItem.addSelectionListener(new DropViewListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canAddView) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Add Vie&w Here...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            menuItem.addSelectionListener(new ShowButtonListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canAnalyzeSchema) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Analyze Schema...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            menuItem.addSelectionListener(new ExecuteToolListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canShowCurrentOperations) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Current &Operations");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new UpdateSelectionStateListener(this));
        }
        if (state.canShowServerInfo) {
            this.addServerInfoMenu(menu);
            new MenuItem(menu, 2);
        }
    }

    /**
     * Bucket flags, computed like the view flags with GridFSBucketNode as the accepted type.
     */
    public FeatureFlags buildBucketActionState() {
        FeatureFlags state = new FeatureFlags();
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        boolean sameServer = true;
        boolean sameType = true;
        DatabaseNode database = null;
        boolean sameDatabase = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                    sameDatabase = false;
                }
                connection = data.getConnection();
            }
            if (item.getData() instanceof ChildNode) {
                DatabaseNode itemDatabase = ((ChildNode) item.getData()).getDatabaseNode();
                if (database == null) {
                    database = itemDatabase;
                }
                if (database != itemDatabase) {
                    sameDatabase = false;
                }
            }
            if (item.getData() instanceof GridFSBucketNode) {
                list.add((GridFSBucketNode) item.getData());
            } else {
                sameType = false;
            }
        }
        if (list.size() == 0) {
            return state;
        }

        boolean single = sameServer && sameType && list.size() == 1;
        state.canOpenIntelliShell = single;
        state.canOpenSql = single;
        state.canOpenGridFs = single;
        state.canCopy = sameDatabase && sameType;
        state.canPaste = single && this.clipboard.hasViews();
        state.canExport = this.canExportSelection();
        state.canDrop = state.canClear = sameServer && sameType;
        state.canShowServerInfo = single;
        state.multipleSelected = list.size() > 1;
        return state;
    }

    /**
     * Opening the GridFS view is the default item and reacts to Enter, matching activateItem,
     * which opens the GridFS browser for a bucket.
     */
    private void addBucketMenuItems(Menu menu) {
        FeatureFlags state = this.buildBucketActionState();
        if (state.canOpenGridFs) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Open GridFS View");
            menuItem.addSelectionListener(new RenameItemListener(this));
            menuItem.setAccelerator(SWT.CR);
            menu.setDefaultItem(menuItem);
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export " + StringUtils2.pluralize("Bucket", !state.multipleSelected) + "...");
            menuItem.addSelectionListener(new ExportMenuListener(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy " + StringUtils2.pluralize("Bucket", !state.multipleSelected));
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new ArchiveItemListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canDrop) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("D&rop " + StringUtils2.pluralize("Bucket", !state.multipleSelected));
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.DEL);
            menuItem.addSelectionListener(new DeleteItemListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canOpenIntelliShell) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Open Inte&lliShell");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ApplyMenuListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canShowServerInfo) {
            this.addServerInfoMenu(menu);
            new MenuItem(menu, 2);
        }
    }

    /**
     * System collection flags. Like the collection builder, it tracks server, database and type
     * and returns empty flags when an IndexNode is present; non-SystemJsNode items clear sameType.
     */
    public FeatureFlags buildSystemCollectionActionState() {
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        List list = new ArrayList();
        boolean sameServer = true;
        DatabaseNode database = null;
        boolean sameDatabase = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                    sameDatabase = false;
                }
                connection = data.getConnection();
            }
            if (item.getData() instanceof ChildNode) {
                DatabaseNode itemDatabase = ((ChildNode) item.getData()).getDatabaseNode();
                if (database == null) {
                    database = itemDatabase;
                }
                if (database != itemDatabase) {
                    sameDatabase = false;
                }
            }
            if (item.getData() instanceof SystemJsNode) {
                list.add((SystemJsNode) item.getData());
                continue;
            }
            if (item.getData() instanceof IndexNode) {
                return state;
            }
            sameType = false;
        }
        if (list.size() == 0) {
            return state;
        }
        if (connection == null) {
            return state;
        }
        // Copy is allowed only when every selected system collection reports isJsCollection();
        // copySystemCollections rejects the others the same way, so the menu item and the action
        // agree.
        boolean allJsCollections = true;
        for (SystemJsNode systemCollection : (List<SystemJsNode>) list) {
            if (systemCollection.isJsCollection()) continue;
            allJsCollections = false;
            break;
        }
        // single also requires sameServer, so the stored-functions item needs exactly one system
        // collection on one server.
        boolean single = sameServer && sameType && list.size() == 1;
        state.canOpenIntelliShell = single;
        state.canAddIndex = single;
        // Stored functions are edited on the system.js collection only.
        state.canEditStoredFunctions = single && ((SystemJsNode) list.get(0)).isSystemJs();
        state.open = single;
        state.canOpenSql = single;
        state.canOpenAggregation = state.open;
        state.canOpenMapReduce = state.open;
        state.canCopy = sameDatabase && sameType && allJsCollections;
        state.canExport = this.canExportSelection();
        state.canImport = single;
        state.canAddView = single && connection.isVersionAtLeast(3, 3);
        state.canShowCollectionStats = single;
        state.canShowCurrentOperations = single;
        state.canCompare = sameServer && sameType;
        state.canAnalyzeSchema = single;
        state.canRefreshCollection = single;
        state.canShowCollectionStats = single;
        state.canShowServerInfo = single;
        state.multipleSelected = list.size() > 1;
        return state;
    }

    /**
     * The stored functions item comes first, as the default, when the selection is system.js.
     */
    private void addSystemMenuItems(Menu menu) {
        FeatureFlags state = this.buildSystemCollectionActionState();
        if (state.canEditStoredFunctions) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Add / Edit Stored &Functions");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ExecuteItemListener(this));
            menuItem.setAccelerator(SWT.CR);
            menu.setDefaultItem(menuItem);
            new MenuItem(menu, 2);
        }
        if (state.open) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/database_table.png"));
            menuItem.setText("&Open Collection Tab");
            menuItem.setAccelerator(16777235);
            menuItem.addSelectionListener(new ClearCacheListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.COLLECTION_VIEW) {
                menuItem.setAccelerator(SWT.CR);
            }
            menuItem.setAccelerator(SWT.CR);
            menu.setDefaultItem(menuItem);
            ActionMenuItem subItem = new ActionMenuItem(menu, 0);
            subItem.applyPlatformImage();
            subItem.setText("Open Collection With Custom &Page Size...");
            subItem.addSelectionListener(new FormatItemListener(this));
        }
        if (state.canOpenIntelliShell) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open Inte&lliShell");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            item.setAccelerator(SWT.MOD1 + 76);
            item.addSelectionListener(new ApplyFormatListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.INTELLISHELL) {
                item.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenSql) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open SQL");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/sql_gt.png"));
            item.setAccelerator(SWT.MOD1 + SWT.SHIFT + 76);
            item.addSelectionListener(new ImportMenuListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.SQL) {
                item.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenAggregation) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Open &Aggregation Screen");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/aggregation.png"));
            menuItem.setAccelerator(16777229);
            menuItem.addSelectionListener(new ZoomItemListener(this));
            if (AppSettings.getInstance().getDefaultViewMode() == DefaultViewMode.AGGREGATION_BUILDER) {
                menuItem.setAccelerator(SWT.CR);
            }
        }
        if (state.canOpenMapReduce) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/map_reduce_tz.png"));
            menuItem.setText("Open &Map-Reduce");
            menuItem.setAccelerator(SWT.MOD1 + 77);
            menuItem.addSelectionListener(new PrintItemListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export " + StringUtils2.pluralize("Collection", !state.multipleSelected) + "...");
            menuItem.addSelectionListener(new ExportToolListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("&Import Data...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new RefreshToolListener(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy " + StringUtils2.pluralize("Collection", !state.multipleSelected));
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new CopyItemListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canAddIndex) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Add Inde&x...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new CloseFolderListener(this));
        }
        if (state.canAddView) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Add Vie&w Here...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            menuItem.addSelectionListener(new ShowItemListener(this));
        }
        new MenuItem(menu, 2);
        if (state.canAnalyzeSchema) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Analyze Schema...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/chart_pie.png"));
            menuItem.addSelectionListener(new ExecuteToolListener(this));
        }
        if (state.canCompare) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Co&mpare To...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/edit_diff.png"));
            menuItem.addSelectionListener(new ValidateToolListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canShowCurrentOperations) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Current &Operations");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ResetToolListener(this));
        }
        if (state.canShowCollectionStats) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Collection S&tatistics");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new SortSelectionListener(this));
        }
        if (state.canShowServerInfo) {
            this.addServerInfoMenu(menu);
            new MenuItem(menu, 2);
        }
        if (state.canRefreshCollection) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new RefreshSelectedItemListener(this));
        }
    }

    /*====================================================================*/
    /*=    Server Menu                                                   =*/
    /*====================================================================*/

    public FeatureFlags buildServerActionState() {
        // Server flags: every selected item must be a ConnectionNode, else empty flags are
        // returned; each flag then needs exactly one selected connection.
        FeatureFlags state = new FeatureFlags();
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        for (TreeItem item : selection) {
            if (!(item.getData() instanceof ConnectionNode)) {
                return state;
            }
        }
        state.canShowServerInfo = selection.length == 1;
        state.canShowCurrentOperations = selection.length == 1;
        state.canAdd = selection.length == 1;
        state.canOpenIntelliShell = selection.length == 1;
        state.canRefreshServer = selection.length == 1;
        state.canImport = selection.length == 1;
        state.canExport = selection.length == 1;
        return state;
    }

    /**
     * Adds server items from buildServerActionState; Server Info is the cascade built by
     * addServerInfoMenu.
     */
    private void addServerMenuItems(Menu menu) {
        FeatureFlags state = this.buildServerActionState();
        if (state.canShowServerInfo) {
            this.addServerInfoMenu(menu);
        }
        if (state.canShowCurrentOperations) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Current &Operations");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new FilterItemListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canOpenIntelliShell) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open Inte&lliShell");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            item.setAccelerator(SWT.MOD1 + 76);
            item.addSelectionListener(new PanelDirectConnectionListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canAdd) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Add Database...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new AddDatabaseListener(this));
            new MenuItem(menu, 2);
        }
        if (state.canRefreshServer) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new PanelCopyConnectionInfoListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Import...");
            menuItem.addSelectionListener(new PanelImportListener(this));
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export...");
            menuItem.addSelectionListener(new PanelExportListener(this));
        }
    }

    /*====================================================================*/
    /*=    Collection List Menu                                          =*/
    /*====================================================================*/

    public FeatureFlags buildCollectionListActionState() {
        // Flags for the collections folder. Items that are not CollectionsFolderNode clear
        // sameType and are not counted; the flags then need exactly one folder and no other type.
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }
        List list = new ArrayList();
        boolean sameServer = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                }
                connection = data.getConnection();
            }
            if (!(item.getData() instanceof CollectionsFolderNode)) {
                sameType = false;
                continue;
            }
            list.add((CollectionsFolderNode) item.getData());
        }
        if (list.size() == 0) {
            return state;
        }

        state.canAdd = list.size() == 1 && sameType;
        state.canOpenIntelliShell = list.size() == 1 && sameType;
        state.canOpenSql = list.size() == 1 && sameType;
        // Copy needs the folder's children loaded and at least one of them, the same guard
        // copyCollectionsOfDatabase applies before filling the clipboard.
        state.canCopy = list.size() == 1 && sameType && ((CollectionsFolderNode) list.get(0)).hasVisibleChildren() && ((CollectionsFolderNode) list.get(0)).getNumberOfChildren() > 0;
        // Paste here needs copied collections on the clipboard, matching the collections folder
        // branch in paste.
        state.canPaste = list.size() == 1 && sameType && this.clipboard.hasCollections();
        state.canRefresh = list.size() == 1 && sameType;
        state.canExport = this.canExportSelection();
        state.canImport = list.size() == 1 && sameType;
        state.canShowServerInfo = list.size() == 1 && sameType;
        return state;
    }

    /**
     * Adds items for the collections folder from its flags; the Paste label shows the clipboard's
     * toString().
     */
    private void addCollectionListMenuItems(Menu menu) {
        FeatureFlags state = this.buildCollectionListActionState();
        if (state.canAdd) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Add Collection...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new PasteSelectionListener(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy Collections");
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new PanelCopyCollectionsListener(this));
        }
        if (state.canPaste) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Paste " + this.clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 86);
            menuItem.addSelectionListener(new PanelPasteAltListener(this));
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export Collections...");
            menuItem.addSelectionListener(new PanelExportAltListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Import Collections...");
            menuItem.addSelectionListener(new RefreshItemListener(this));
        }
        if (state.canOpenIntelliShell) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Open Inte&lliShell");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new PanelDirectConnectionAltListener(this));
        }
        if (state.canShowServerInfo) {
            new MenuItem(menu, 2);
            this.addServerInfoMenu(menu);
        }
        if (state.canRefresh) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new PanelExpandDatabaseAltListener(this));
        }
    }

    /*====================================================================*/
    /*=    Views List Menu                                               =*/
    /*====================================================================*/

    public FeatureFlags buildViewListActionState() {
        // Views folder flags, built like the collections folder flags; copy needs loaded,
        // non-empty children and paste needs copied views.
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }
        List list = new ArrayList();
        boolean sameServer = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                }
                connection = data.getConnection();
            }
            if (!(item.getData() instanceof ViewsFolderNode)) {
                sameType = false;
                continue;
            }
            list.add((ViewsFolderNode) item.getData());
        }
        if (list.size() == 0) {
            return state;
        }
        state.canAddView = list.size() == 1 && sameType;
        state.canOpenIntelliShell = list.size() == 1 && sameType;
        state.canOpenSql = list.size() == 1 && sameType;
        state.canCopy = list.size() == 1 && sameType && ((ViewsFolderNode) list.get(0)).hasVisibleChildren() && ((ViewsFolderNode) list.get(0)).getNumberOfChildren() > 0;
        state.canPaste = list.size() == 1 && sameType && this.clipboard.hasViews();
        state.canRefresh = list.size() == 1 && sameType;
        state.canExport = this.canExportSelection();
        state.canImport = list.size() == 1 && sameType;
        state.canShowServerInfo = list.size() == 1 && sameType;
        return state;
    }

    /**
     * Adds views folder items from buildViewListActionState; Add View reuses the same listener
     * type as the database menu's Add View.
     */
    private void addViewListMenuItems(Menu menu) {
        FeatureFlags state = this.buildViewListActionState();
        if (state.canAddView) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Add View...");
            menuItem.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/add_view_tz.png"));
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new SaveSelectionListener2(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy Views");
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new PanelCopyViewsListener(this));
        }
        if (state.canPaste) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Paste " + this.clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 86);
            menuItem.addSelectionListener(new PanelPasteBListener(this));
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export Views...");
            menuItem.addSelectionListener(new ExportButtonListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Import Views...");
            menuItem.addSelectionListener(new PanelImportAltListener(this));
        }
        if (state.canOpenIntelliShell) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Open Inte&lliShell");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new CloseSelectionListener2(this));
        }
        if (state.canShowServerInfo) {
            new MenuItem(menu, 2);
            this.addServerInfoMenu(menu);
        }
        if (state.canRefresh) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new CloseItemListener(this));
        }
    }

    /*====================================================================*/
    /*=    Buckets List Menu                                             =*/
    /*====================================================================*/

    public FeatureFlags buildBucketListActionState() {
        // GridFS folder flags, built like the collections folder flags; copy needs loaded,
        // non-empty children and paste needs copied buckets.
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        List list = new ArrayList();
        boolean sameServer = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                }
                connection = data.getConnection();
            }
            if (!(item.getData() instanceof GridFSBucketsFolderNode)) {
                sameType = false;
                continue;
            }
            list.add((GridFSBucketsFolderNode) item.getData());
        }
        if (list.size() == 0) {
            return state;
        }

        state.canAdd = list.size() == 1 && sameType;
        state.canOpenIntelliShell = list.size() == 1 && sameType;
        state.canOpenSql = list.size() == 1 && sameType;
        state.canCopy = list.size() == 1 && sameType && ((GridFSBucketsFolderNode) list.get(0)).hasVisibleChildren() && ((GridFSBucketsFolderNode) list.get(0)).getNumberOfChildren() > 0;
        state.canPaste = list.size() == 1 && sameType && this.clipboard.hasBuckets();
        state.canRefresh = list.size() == 1 && sameType;
        state.canExport = this.canExportSelection();
        state.canImport = list.size() == 1 && sameType;
        state.canShowServerInfo = list.size() == 1 && sameType;
        return state;
    }

    /**
     * Adds GridFS folder items from buildBucketListActionState; Add Bucket reuses the listener
     * type of the database menu's Add GridFS Bucket.
     */
    private void addBucketListMenuItems(Menu menu) {
        FeatureFlags state = this.buildBucketListActionState();
        if (state.canAdd) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Add Bucket...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new OpenSelectionListener(this));
        }
        if (state.canCopy) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Copy Bucket(s)");
            menuItem.setAccelerator(SWT.MOD1 + 67);
            menuItem.addSelectionListener(new ReloadItemListener(this));
        }
        if (state.canPaste) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Paste " + this.clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 86);
            menuItem.addSelectionListener(new PasteItemListener(this));
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export Buckets...");
            menuItem.addSelectionListener(new ExportItemListener(this));
        }
        if (state.canOpenIntelliShell) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Open Inte&lliShell");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ApplyItemListener(this));
        }
        if (state.canShowServerInfo) {
            new MenuItem(menu, 2);
            this.addServerInfoMenu(menu);
        }
        if (state.canRefresh) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new CloseToolListener(this));
        }
    }

    /*====================================================================*/
    /*=    System Collections List Menu                                  =*/
    /*====================================================================*/

    public FeatureFlags buildStoredActionState() {
        // System collections folder flags; paste needs copied system collections, matching the
        // folder branch in paste.
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }

        List list = new ArrayList();
        boolean sameServer = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                }
                connection = data.getConnection();
            }
            if (!(item.getData() instanceof SystemCollectionsFolderNode)) {
                sameType = false;
                continue;
            }
            list.add((SystemCollectionsFolderNode) item.getData());
        }
        if (list.size() == 0) {
            return state;
        }

        state.canPaste = list.size() == 1 && sameType && this.clipboard.hasSystemCollections();
        state.canRefresh = list.size() == 1 && sameType;
        state.canOpenIntelliShell = list.size() == 1 && sameType;
        state.canOpenSql = list.size() == 1 && sameType;
        state.canExport = this.canExportSelection();
        state.canShowServerInfo = list.size() == 1 && sameType;
        // The chained assignment sets canImport and canShowServerInfo to the same value.
        state.canImport = state.canShowServerInfo = list.size() == 1 && sameType;
        return state;
    }

    private void addStoredMenuItems(Menu menu) {
        FeatureFlags state = this.buildStoredActionState();
        if (state.canPaste) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Paste " + this.clipboard.toString());
            menuItem.setAccelerator(SWT.MOD1 + 86);
            menuItem.addSelectionListener(new PasteToolListener(this));
        }
        if (state.canExport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Export Collections...");
            menuItem.addSelectionListener(new ExportFolderListener(this));
        }
        if (state.canImport) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.applyPlatformImage();
            menuItem.setText("&Import Collections...");
            menuItem.addSelectionListener(new RefreshButtonListener(this));
        }
        if (state.canOpenIntelliShell) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Open Inte&lliShell");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ApplyToolListener(this));
        }
        if (state.canShowServerInfo) {
            new MenuItem(menu, 2);
            this.addServerInfoMenu(menu);
        }
        if (state.canRefresh) {
            new MenuItem(menu, 2);
            ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
            menuItem.setText("Refres&h Selected Item");
            menuItem.applyPlatformImage();
            menuItem.setAccelerator(SWT.MOD1 + 82);
            menuItem.addSelectionListener(new PanelExpandDatabaseListener(this));
        }
    }

    /*====================================================================*/
    /*=    Index Menu                                                    =*/
    /*====================================================================*/

    public FeatureFlags buildIndexActionState() {
        // Index flags. Non-index items clear sameType. open and canOpenIntelliShell need one
        // index, editing also needs it not to be the _id index, and drop is refused if any
        // selected index is the _id index. Example: two selected indexes, one of them _id, give
        // canDrop false and multipleSelected true.
        FeatureFlags state = new FeatureFlags();
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }
        boolean sameServer = true;
        boolean sameType = true;
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof TreeNode) {
                TreeNode data = (TreeNode) item.getData();
                if (connection == null) {
                    connection = data.getConnection();
                }
                if (connection != data.getConnection()) {
                    sameServer = false;
                }
                connection = data.getConnection();
            }
            if (!(item.getData() instanceof IndexNode)) {
                sameType = false;
                continue;
            }
            list.add((IndexNode) item.getData());
        }
        if (list.size() == 0) {
            return state;
        }

        state.open = state.canOpenIntelliShell = sameServer && sameType && list.size() == 1;
        state.canOpenSql = state.open;
        state.canEdit = sameServer && sameType && list.size() == 1 && !((IndexNode) list.get(0)).isIdIndex();
        state.canDrop = sameServer && sameType;
        state.multipleSelected = list.size() > 1;
        for (IndexNode index : (List<IndexNode>) list) {
            if (!index.isIdIndex()) continue;
            state.canDrop = false;
            break;
        }
        return state;
    }

    /**
     * The default item mirrors activateItem: Modify Index when the index can be edited, otherwise
     * Show Properties.
     */
    private void addIndexMenuItems(Menu menu) {
        FeatureFlags state = this.buildIndexActionState();
        if (state.canEdit) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Modify Index...");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ExecuteToolListener2(this));
            menu.setDefaultItem(menuItem);
        }
        if (state.open) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Show Properties");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ValidateToolListener2(this));
            if (!state.canEdit) {
                menu.setDefaultItem(menuItem);
            }
            new MenuItem(menu, 2);
        }
        if (state.canDrop) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("&Drop " + (state.multipleSelected ? "Indices" : "Index"));
            menuItem.setAccelerator(SWT.DEL);
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new ResetToolListener2(this));
        }
        new MenuItem(menu, 2);
    }

    /*====================================================================*/
    /*=    Replica Members Menu                                          =*/
    /*====================================================================*/

    public FeatureFlags buildReplicaActionState() {
        // Member flags: exactly one selected item, and it must be a MemberNode; both flags are set
        // together.
        FeatureFlags state = new FeatureFlags();
        if (tree.isDisposed()) {
            return state;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return state;
        }
        if (selection.length > 1) {
            return state;
        }
        if (selection[0].getData() instanceof MemberNode) {
            state.canOpenIntelliShell = true;
            state.open = true;
        }
        return state;
    }

    /**
     * Adds the replica member items; the IntelliShell item is the menu's default and uses the same
     * accelerator as the other IntelliShell items.
     */
    private void addReplicaMenuItems(Menu menu) {
        FeatureFlags state = this.buildReplicaActionState();
        if (state.canOpenIntelliShell) {
            MenuItem item = new ActionMenuItem(menu, 0);
            item.setText("Open Direct Inte&lliShell");
            item.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/intellishell_gt.png"));
            item.setAccelerator(SWT.MOD1 + 76);
            item.addSelectionListener(new OpenDirectConnectionListener(this));
            menu.setDefaultItem(item);
        }
        if (state.open) {
            ActionMenuItem menuItem = new ActionMenuItem(menu, 8);
            menuItem.setText("Open Direct Connection");
            menuItem.applyPlatformImage();
            menuItem.addSelectionListener(new OpenReplicaMemberListener(this));
            new MenuItem(menu, 2);
        }
    }

    /**
     * Rebuilds the context menu for the current selection. Existing items are disposed first, so
     * items from an earlier call do not remain. The add...MenuItems method is chosen by the first
     * item's type; then Refresh All and the colour menu are added for any non-empty selection, and
     * Disconnect when at least one connection is found.
     */
    @Override
    protected void buildContextMenu(Menu menu) {
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }

        // The first item's data is cast to TreeNode without a check, so any other data type would
        // throw ClassCastException here.
        TreeNode data = (TreeNode) selection[0].getData();
        if (data instanceof SystemJsNode) {
            this.addSystemMenuItems(menu);
        } else if (data instanceof CollectionNode) {
            this.addCollectionMenuItems(menu);
        } else if (data instanceof DatabaseNode) {
            this.addDatabaseMenuItems(menu);
        } else if (data instanceof ConnectionNode) {
            this.addServerMenuItems(menu);
        } else if (data instanceof ViewNode) {
            this.addViewMenuItems(menu);
        } else if (data instanceof IndexNode) {
            this.addIndexMenuItems(menu);
        } else if (data instanceof MemberNode) {
            this.addReplicaMenuItems(menu);
        } else if (data instanceof SystemCollectionsFolderNode) {
            this.addStoredMenuItems(menu);
        } else if (data instanceof CollectionsFolderNode) {
            this.addCollectionListMenuItems(menu);
        } else if (data instanceof ViewsFolderNode) {
            this.addViewListMenuItems(menu);
        } else if (data instanceof GridFSBucketsFolderNode) {
            this.addBucketListMenuItems(menu);
        } else if (data instanceof GridFSBucketNode) {
            this.addBucketMenuItems(menu);
        }
        ActionMenuItem menuItem = new ActionMenuItem(menu, 0);
        menuItem.setText("&Refresh All");
        menuItem.applyPlatformImage();
        menuItem.setAccelerator(SWT.MOD1 + SWT.SHIFT + 82);
        menuItem.addSelectionListener(new ShowSelectionListener2(this));

        // The colour setter applies the chosen colour to each item captured in selection when the
        // menu was built, refreshes the viewer and redraws the tabs. The getter offers the current
        // colour only for a single selection, falling back to the tree's foreground colour when
        // there is none or several items are selected.
        ColorMenus.addColorMenu(
            menu,
            (Consumer<Color>) color -> {
                for (TreeItem item : selection) {
                    ((TreeNode) item.getData()).setColor(color);
                }
                treeViewer.refresh();
                // Open tabs read their color from the connection's color store, so a redraw shows
                // the new color on them.
                TabManager.redrawAll();
            },
            () -> {
                Color color = null;
                if (selection.length == 1) {
                    color = (((TreeNode) tree.getSelection()[0].getData()).getColor());
                }
                if (color == null) {
                    color = tree.getForeground();
                }
                return color;
            }
        );

        // Collects the distinct connections behind the selection, skipping replica member nodes
        // and non-TreeNode items. The Set removes duplicates: three collections of one server
        // count as one connection and the item reads Disconnect, while two servers give Disconnect
        // All.
        Set set = Arrays.stream(selection)
            .map(Widget::getData)
            .filter(TreeNode.class::isInstance)
            .map(TreeNode.class::cast)
            .filter(node -> !(node instanceof MemberNode))
            .map(TreeNode::getConnection).collect(Collectors.toSet());

        if (!set.isEmpty()) {
            new MenuItem(menu, 2);
            ActionMenuItem disconnectItem = new ActionMenuItem(menu, 0);
            disconnectItem.setText(set.size() == 1 ? "Disconnect" : "Disconnect All");
            disconnectItem.applyPlatformImage();
            disconnectItem.applyAccelerator(DISCONNECT_STYLE, false);
            disconnectItem.addSelectionListener(new DisconnectSelectionListener(this));
        }
    }

    /**
     * Closes each distinct connection behind the current selection once, through the presenter's
     * backend; replica member nodes are skipped, as in the menu that offers this action.
     */
    final void disconnect() {
        Arrays.stream(tree.getSelection())
            .map(Widget::getData)
            .filter(TreeNode.class::isInstance)
            .map(TreeNode.class::cast)
            .filter(node -> !(node instanceof MemberNode))
            .map(TreeNode::getConnection).collect(Collectors.toSet())
            .forEach(this.presenter.backend::closeConnection);
    }

    /**
     * Acts on the first selected TreeNode: it refreshes every database name its connection
     * reports, then asks the backend to refresh that node.
     */
    public void copyConnectionInfo() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        Object data = selection[0].getData();
        if (data instanceof TreeNode) {
            ServerConnection connection = ((TreeNode) data).getConnection();
            // The collection names cached for each database are read again too.
            connection.getDatabaseNames().forEach(connection::refreshDatabase);
            presenter.backend.refreshNode(connection, data);
        }
    }

    /**
     * Adds the Server Info cascade with a submenu of three entries; the charts entry is disabled
     * unless rich content is enabled in the settings.
     */
    private void addServerInfoMenu(Menu menu) {
        ActionMenuItem menuItem = new ActionMenuItem(menu, 64);
        menuItem.setText("Server In&fo");
        menuItem.applyPlatformImage();
        Menu subMenu = new Menu(menu);
        menuItem.setMenu(subMenu);
        MenuItem chartsItem = new MenuItem(subMenu, 8);
        chartsItem.setText("Server Status &Charts");
        chartsItem.setEnabled(AppSettings.getInstance().isRichContentEnabled());
        chartsItem.addSelectionListener(new ViewSelectionListener(this));
        MenuItem statusItem = new MenuItem(subMenu, 8);
        statusItem.setText("Server Stat&us");
        statusItem.addSelectionListener(new CopySelectionListener2(this));
        MenuItem buildInfoItem = new MenuItem(subMenu, 8);
        buildInfoItem.setText("Server &Build Info");
        buildInfoItem.addSelectionListener(new CutSelectionListener(this));
    }

    /**
     * True when at least one selected item is a visible CollectionNode; false on a disposed tree
     * or an empty selection.
     */
    public boolean hasDatabaseSelection() {
        if (tree.isDisposed()) return false;
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return false;
        }
        return Arrays.stream(selection).anyMatch(
                        item -> item.getData() instanceof CollectionNode && !((CollectionNode) item.getData()).isHidden());
    }

    /**
     * The data of the first selected item, or null when nothing is selected.
     */
    Object getFirstSelectedData() {
        // The disposed check comes first, because querying a disposed SWT widget throws; both
        // cases end as null.
        TreeItem[] selection = tree.isDisposed() ? null : tree.getSelection();
        return ArrayUtils.isEmptyArray(selection) ? null : selection[0].getData();
    }

    /**
     * The first of {@link #getSelectedCollections()}, or null when there is none.
     */
    Object getFirstSelectedCollection() {
        List collections = getSelectedCollections();
        return collections.isEmpty() ? null : collections.get(0);
    }

    /**
     * Returns the visible collections only if every non-null item is exactly CollectionNode
     * (subclasses are rejected) and all are on one connection object. Otherwise it returns an
     * empty list. Hidden ones are left out without failing. On a disposed tree the returned list
     * is a new ArrayList, otherwise an empty result is Collections.emptyList(), which cannot be
     * modified.
     */
    List getSelectedCollections() {
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return list;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return Collections.emptyList();
        }
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (item.getData() == null)
                continue;
            if (!item.getData().getClass().equals(CollectionNode.class)) {
                return Collections.emptyList();
            }
            CollectionNode data = (CollectionNode) item.getData();
            if (data.isHidden())
                continue;
            list.add(data);
            if (connection == null) {
                connection = data.getConnection();
                continue;
            }
            if (connection == data.getConnection()) continue;
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Accepts ViewNode and its subclasses through instanceof, so an item with null data ends the
     * scan with an empty list. Hidden views are skipped, and a second connection object empties
     * the result. A disposed tree gives a new modifiable list, an empty selection an unmodifiable
     * empty one.
     */
    List getSelectedViews() {
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return list;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return Collections.emptyList();
        }
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof ViewNode)) {
                return Collections.emptyList();
            }
            ViewNode data = (ViewNode) item.getData();
            if (data.isHidden())
                continue;
            list.add(data);
            if (connection == null) {
                connection = data.getConnection();
                continue;
            }
            if (connection == data.getConnection()) continue;
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Same rules as getSelectedViews for GridFS buckets, except that a disposed tree also yields
     * Collections.emptyList(). When every bucket is hidden, the empty modifiable ArrayList is
     * returned instead.
     */
    List getSelectedBuckets() {
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return Collections.emptyList();
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return Collections.emptyList();
        }
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof GridFSBucketNode)) {
                return Collections.emptyList();
            }
            GridFSBucketNode data = (GridFSBucketNode) item.getData();
            if (data.isHidden())
                continue;
            list.add(data);
            if (connection == null) {
                connection = data.getConnection();
                continue;
            }
            if (connection == data.getConnection()) continue;
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Same rules for IndexNode items; hidden indexes are left out.
     */
    List getSelectedIndices() {
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return Collections.emptyList();
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return Collections.emptyList();
        }
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof IndexNode)) {
                return Collections.emptyList();
            }
            IndexNode data = (IndexNode) item.getData();
            if (data.isHidden())
                continue;
            list.add(data);
            if (connection == null) {
                connection = data.getConnection();
                continue;
            }
            if (connection == data.getConnection()) continue;
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Returns true as soon as one element reports isIdIndex(); an empty list gives false. Elements
     * are cast to IndexNode, so a list holding anything else throws ClassCastException when that
     * element is reached.
     */
    static boolean anyIndexHidden(List list) {
        for (IndexNode index : (List<IndexNode>) list) {
            if (!index.isIdIndex())
                continue;
            return true;
        }
        return false;
    }

    /**
     * Unlike the other selection getters, every outcome is the same modifiable list, cleared on
     * the first non-database item or connection change; hidden databases are not filtered out.
     */
    List getSelectedDatabases() {
        List list = new ArrayList();
        if (tree.isDisposed()) {
            return list;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return list;
        }
        ServerConnection connection = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof DatabaseNode)) {
                list.clear();
                return list;
            }
            DatabaseNode data = (DatabaseNode) item.getData();
            if (connection == null) {
                connection = data.getConnection();
            }
            if (connection != data.getConnection()) {
                list.clear();
                return list;
            }
            list.add(data);
        }
        return list;
    }

    /**
     * Groups nodes into (connection, nodes) pairs. A connection not seen before gets a new list.
     */
    List groupByServer(Collection collection) {
        // Groups by connection through a HashMap, so the order of the pairs is unspecified; each
        // pair holds a connection and the nodes that share it. Every element is treated as a
        // TreeNode, so another type throws ClassCastException.
        Map<ServerConnection, List> map = new HashMap<>();
        collection.forEach((Consumer<TreeNode>) node -> map.computeIfAbsent(node.getConnection(), connection -> new ArrayList()).add(node));
        return map.entrySet().stream().map(entry -> new Pair(entry.getKey(), entry.getValue())).collect(Collectors.toList());
    }

    /**
     * Fills a new clipboard with the selected collections. Every item must be a CollectionNode of
     * one DatabaseNode, compared by identity; otherwise the list is cleared and the method
     * returns, leaving an empty clipboard because the old one was already replaced. On success a
     * hint about pasting is shown through showOptionalMessage.
     */
    public void copyCollections() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        this.clipboard = new CollectionSummary();
        DatabaseNode database = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof CollectionNode)) {
                this.clipboard.collections.clear();
                return;
            }
            CollectionNode data = (CollectionNode) item.getData();
            this.clipboard.collections.add(data);
            if (database == null) {
                database = data.getDatabaseNode();
                continue;
            }
            if (database == data.getDatabaseNode()) continue;
            this.clipboard.collections.clear();
            return;
        }
        Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy Collections",
                "How to copy collections between databases:\n\n" + "Right-click your target database, then choose "
                        + "\"Paste Collections\".",
                2, "copy_collections", IDialogConstants.OK_LABEL, true);
    }

    /**
     * Like copyCollections for system collections, which must also report isJsCollection(); any
     * other item, or a second database, empties the new clipboard.
     */
    public void copySystemCollections() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        this.clipboard = new CollectionSummary();
        DatabaseNode database = null;
        for (TreeItem item : selection) {
            if (item.getData() instanceof SystemJsNode) {
                SystemJsNode data = (SystemJsNode) item.getData();
                if (!data.isJsCollection()) {
                    this.clipboard.systemCollections.clear();
                    return;
                }
                this.clipboard.systemCollections.add(data);
                if (database == null) {
                    database = data.getDatabaseNode();
                    continue;
                }
                if (database == data.getDatabaseNode()) continue;
                this.clipboard.systemCollections.clear();
                return;
            }
            this.clipboard.systemCollections.clear();
            return;
        }
        Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy System Collections",
                "How to copy collections between databases:\n\n" + "Right-click your target database, then choose "
                        + "\"Paste System Collections\".",
                2, "copy_collections", IDialogConstants.OK_LABEL, true);
    }

    /**
     * Like copyCollections, for views of one database.
     */
    public void copyViews() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        this.clipboard = new CollectionSummary();
        DatabaseNode database = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof ViewNode)) {
                this.clipboard.views.clear();
                return;
            }
            ViewNode data = (ViewNode) item.getData();
            this.clipboard.views.add(data);
            if (database == null) {
                database = data.getDatabaseNode();
                continue;
            }
            if (database == data.getDatabaseNode()) continue;
            this.clipboard.views.clear();
            return;
        }
        Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy Views",
                "How to copy views between databases:\n\n" + "Right-click your target database, then choose "
                        + "\"Paste Views\".",
                2, "copy_collections", IDialogConstants.OK_LABEL, true);
    }

    /**
     * Like copyCollections, for GridFS buckets of one database; paste later turns each bucket into
     * its .files and .chunks collections.
     */
    public void copyBuckets() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        this.clipboard = new CollectionSummary();
        DatabaseNode database = null;
        for (TreeItem item : selection) {
            if (!(item.getData() instanceof GridFSBucketNode)) {
                this.clipboard.buckets.clear();
                return;
            }
            GridFSBucketNode data = (GridFSBucketNode) item.getData();
            this.clipboard.buckets.add(data);
            if (database == null) {
                database = data.getDatabaseNode();
                continue;
            }
            if (database == data.getDatabaseNode()) continue;
            this.clipboard.buckets.clear();
            return;
        }
        Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy Buckets",
                "How to copy buckets between databases:\n\n" + "Right-click your target database, then choose "
                        + "\"Paste Buckets\".",
                2, "copy_collections", IDialogConstants.OK_LABEL, true);
    }

    /**
     * Opens the presenter's view editor for the first selected item when it is a ViewNode; other
     * types do nothing.
     */
    public void openSelectedDatabase() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof ViewNode) {
            presenter.editView((ViewNode) selection[0].getData());
        }
    }

    /**
     * "Add View Here": opens the create-view editor on the selected collection or view, so the new
     * view is based on it.
     */
    public void openSelectedItem() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof ChildNode) {
            ChildNode data = (ChildNode) selection[0].getData();
            this.presenter.openCreateViewTab(data.getConnection(), data.getDatabaseName(), data.getName());
        }
    }

    /**
     * Keyboard copy: dispatches on the first item's type and runs the matching copy method only
     * when that type's builder sets canCopy, so it follows the same rules as the menu items.
     * SystemJsNode is tested before CollectionNode; other types, such as connections or indexes,
     * do nothing.
     */
    public void copy() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection[0].getData() instanceof DatabaseNode) {
            if (buildDatabaseActionState().canCopy) {
                this.copyDatabase();
            }
        } else if (selection[0].getData() instanceof CollectionsFolderNode) {
            if (buildCollectionListActionState().canCopy) {
                this.copyCollectionsOfDatabase();
            }
        } else if (selection[0].getData() instanceof GridFSBucketsFolderNode) {
            if (buildBucketListActionState().canCopy) {
                this.copyBucketsOfDatabase();
            }
        } else if (selection[0].getData() instanceof ViewsFolderNode) {
            if (buildViewListActionState().canCopy) {
                this.copyViewsOfDatabase();
            }
        } else if (selection[0].getData() instanceof SystemJsNode) {
            if (buildSystemCollectionActionState().canCopy) {
                this.copySystemCollections();
            }
        } else if (selection[0].getData() instanceof CollectionNode) {
            if (buildCollectionActionState().canCopy) {
                this.copyCollections();
            }
        } else if (selection[0].getData() instanceof ViewNode) {
            if (buildViewActionState().canCopy) {
                this.copyViews();
            }
        } else if (selection[0].getData() instanceof GridFSBucketNode) {
            if (buildBucketActionState().canCopy) {
                this.copyBuckets();
            }
        }
    }

    /**
     * Copies one whole database: needs a single, non-external DatabaseNode and stores it in
     * clipboard.collection, which paste hands to copyCollectionsBetween.
     */
    public void copyDatabase() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection.length != 1) {
            return;
        }
        if (selection[0].getData() instanceof DatabaseNode) {
            if (((DatabaseNode) selection[0].getData()).isExternal()) return;
            this.clipboard = new CollectionSummary();
            this.clipboard.collection = (DatabaseNode) selection[0].getData();
            Dialogs.showOptionalMessage(
                this.presenter.getShell(),
                "Copy Collections",
                "How to copy collections between databases:\n\n" +
                    "Right-click your target database, then choose \"Paste Collections\".",
                2,
                "copy_collections",
                IDialogConstants.OK_LABEL,
                true
            );
        }
    }

    public void copyCollectionsOfDatabase() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection.length != 1) {
            return;
        }
        // Stores the list returned by the folder's getChildren as the copied collections; a folder
        // whose children are not loaded, or which has none, leaves the clipboard unchanged.
        if (selection[0].getData() instanceof CollectionsFolderNode) {
            CollectionsFolderNode data = (CollectionsFolderNode) selection[0].getData();
            if (!data.hasVisibleChildren()) return;
            if (data.getNumberOfChildren() == 0) return;
            this.clipboard = new CollectionSummary();
            this.clipboard.collections = data.getChildren();
            Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy Collections",
                    "How to copy collections between databases:\n\n" + "Right-click your target database, then choose "
                            + "\"Paste Collections\".",
                    2, "copy_collections", IDialogConstants.OK_LABEL, true);
        }
    }

    public void copyBucketsOfDatabase() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection.length != 1) {
            return;
        }
        // Same for the buckets folder: its children become the copied buckets, and an unloaded or
        // empty folder leaves the clipboard as it was.
        if (selection[0].getData() instanceof GridFSBucketsFolderNode) {
            GridFSBucketsFolderNode data = (GridFSBucketsFolderNode) selection[0].getData();
            if (!data.hasVisibleChildren()) return;
            if (data.getNumberOfChildren() == 0) return;
            this.clipboard = new CollectionSummary();
            this.clipboard.buckets = data.getChildren();
            Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy Buckets",
                    "How to copy buckets between databases:\n\n" + "Right-click your target database, then choose "
                            + "\"Paste Buckets\".",
                    2, "copy_collections", IDialogConstants.OK_LABEL, true);
        }
    }

    public void copyViewsOfDatabase() {
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        if (selection.length != 1) {
            return;
        }
        // Same for the views folder: its children become the copied views.
        if (selection[0].getData() instanceof ViewsFolderNode) {
            ViewsFolderNode data = (ViewsFolderNode) selection[0].getData();
            if (!data.hasVisibleChildren()) return;
            if (data.getNumberOfChildren() == 0) return;
            this.clipboard = new CollectionSummary();
            this.clipboard.views = data.getChildren();
            Dialogs.showOptionalMessage(this.presenter.getShell(), "Copy Views",
                    "How to copy views between databases:\n\n" + "Right-click your target database, then choose "
                            + "\"Paste Views\".",
                    2, "copy_collections", IDialogConstants.OK_LABEL, true);
        }
    }

    /**
     * Looks only at the collections list, not at a copied whole database or the other parts.
     */
    @Deprecated
    public boolean hasCopiedCollections() {
        return this.clipboard.collections.size() > 0;
    }

    /**
     * True only after copyDatabase, the one method in this class that sets clipboard.collection.
     */
    @Deprecated
    public boolean hasCopiedDatabase() {
        return this.clipboard.collection != null;
    }

    /**
     * Asks the connection to reload one database or one collection for a single selected database
     * or collection; several items, other types or a null connection do nothing.
     */
    public void refreshSelection() {
        ServerConnection connection;
        TreeItem[] selection = tree.getSelection();
        if (selection == null || selection.length != 1) return;
        Object data = selection[0].getData();
        if (data instanceof DatabaseNode) {
            DatabaseNode database = (DatabaseNode) data;
            connection = database.getConnection();
            if (connection != null) {
                connection.refreshDatabase(database.getName());
            }
        } else if (data instanceof CollectionNode) {
            CollectionNode collection = (CollectionNode) data;
            connection = collection.getConnection();
            if (connection != null) {
                connection.refreshCollection(collection.getDatabaseName(), collection.getName());
            }
        }
    }

    /**
     * "Refresh Selected Item" on a collection: drops its cached indexes, so that
     * runSelectedFailedItem reads them again and redraws them in the tree.
     */
    public void refreshSelectedCollection() {
        Object data = getFirstSelectedData();
        if (data instanceof CollectionNode && ((CollectionNode) data).getConnection() != null) {
            CollectionNode collection = (CollectionNode) data;
            collection.getConnection().clearCollectionCache(collection.getDatabaseName(), collection.getName());
            runSelectedFailedItem();
        }
    }

    /**
     * Opens the current operations view for the first selected node: a connection node targets the
     * whole server, a collection its database and name, a database or any DatabaseChildNode its
     * database. External databases and other node types return without opening anything.
     */
    void updateSelectionState() {
        if (tree.isDisposed()) {
            return;
        }
        TreeItem[] selection = tree.getSelection();
        if (ArrayUtils.isEmptyArray(selection)) {
            return;
        }
        Object data = selection[0].getData();
        DatabaseNode database = null;
        CollectionNode collection = null;
        ServerConnection connection;
        if (data instanceof ConnectionNode) {
            connection = ((ConnectionNode) data).getConnection();
        } else {
            if (data instanceof CollectionNode) {
                collection = (CollectionNode) data;
                database = collection.getDatabaseNode();
            } else if (data instanceof DatabaseNode) {
                database = (DatabaseNode) data;
            } else {
                if (!(data instanceof DatabaseChildNode)) {
                    return;
                }
                database = ((DatabaseChildNode) data).getDatabaseNode();
            }
            if (database.isExternal()) return;
            // The connection is taken from the database's server node rather than from the
            // selected node.
            connection = database.getServer().getConnection();
        }

        // A null database or collection name widens the scope, so a connection node passes
        // neither.
        presenter.createCurrentOperations(presenter.editorTabs, connection, database != null ? database.getName() : null, collection != null ? collection.getName() : null);
    }

    /**
     * Returns the clipboard object itself, not a copy, so changes made through it affect later
     * pastes and menu flags.
     */
    public CollectionSummary getClipboard() {
        return clipboard;
    }
}
