/*
 * Feeds the database tree viewer: it maps each node type to its children, decides which nodes are
 * expandable, and loads collection, view, system collection, bucket and index names from the
 * connection on demand. Loads start from getChildren. Their callbacks run back on the UI thread,
 * rebuild the folder, refresh it in the viewer and, if the pending selection path names one of the
 * new children, select it. Bit flags given at construction decide whether indexes, GridFS buckets
 * and views appear. Helper methods locate and select databases and items beneath the tree's
 * top-level connection items.
 */
package unnamed;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

public class DatabaseTreeContentProvider implements ITreeContentProvider
{
    /**
     * These are bit flags combined with OR. For example, flags 5 (1 | 4) show indexes and views
     * but no GridFS buckets, and the two-argument constructor passes 0, which shows none of the
     * three.
     */
    public final static int SHOW_INDEXES           = 1;
    public final static int SHOW_GRIDFS            = 2;
    public final static int SHOW_VIEWS             = 4;
    protected           TreeViewer viewer;
    /**
     * This display runs load callbacks and deferred refreshes on the UI thread.
     */
    protected           Display    display;

    /**
     * Holds the "database.name" path of an item to select once its folder loads. Empty means
     * nothing is pending, and the path is cleared after its first match.
     */
    private String pendingSelectionPath = "";
    private int viewFlags;
    /**
     * Latest multi-server node per connection; a connection is given an update listener only
     * when it is first added here.
     */
    private final Map<Object, ReplicaSetMembersNode> multiNodes = new HashMap<>();


    public DatabaseTreeContentProvider(TreeViewer viewer, Display display)
    {
        this(viewer, display, 0);
    }

    public DatabaseTreeContentProvider(TreeViewer viewer, Display display, int flags)
    {
        this.viewer = viewer;
        this.display = display;
        this.viewFlags = flags;
    }


    /**
     * Builds the pending path; for example, ("sales", "orders") gives "sales.orders", and a null
     * or empty node name leaves just "sales".
     */
    public void setPendingSelection(String dbName, String nodeName)
    {
        pendingSelectionPath = dbName;
        if (!Strings.isNullOrEmpty(nodeName))
        {
            pendingSelectionPath += '.' + nodeName;
        }
    }

    @Override
	public Object[] getChildren(final Object element)
    {
        if (element instanceof ConnectionNode)
        {
            ConnectionNode server = (ConnectionNode) element;
            // The list is copied so the member node can be inserted without touching what
            // getDatabases returned. The logged count excludes that node because it is taken
            // before the insert.
            List databases = new ArrayList(server.getDatabases());
			TelemetryReporter.INSTANCE.logDatabaseCount(server, databases.size());
            // Put the multi-server node as the first item
            final ReplicaSetMembersNode multiServerNode = server.getMultiNode();
            if (multiServerNode != null)
            {
                // then add a listener that will refresh us when an update is available
                if (multiNodes.put(server.getConnection(), multiServerNode) == null)
                    server.getConnection().addUpdateListener(() -> Display.getDefault().asyncExec(() -> viewer.refresh(multiNodes.get(server.getConnection()), true)));
                databases.add(0, multiServerNode);
            }
            return databases.toArray();
        }
        else if (element instanceof DatabaseNode)
        {
            DatabaseNode db = (DatabaseNode) element;
            List          children = new ArrayList();
			// External databases get no children at all, which matches hasChildren.
			if (!db.isExternal())
            {
                children.add(db.getCollectionsNode());
                // Views need a server version of at least 3.4 as well as the SHOW_VIEWS flag. The
                // folder order is collections, views, buckets, then system collections.
                if (db.getConnection().isVersionAtLeast(3, 4) && (viewFlags & SHOW_VIEWS) > 0)
                    children.add(db.getViewsNode());
                if ((viewFlags & SHOW_GRIDFS) > 0)
                    children.add(db.getBucketsNode());
                children.add(db.getSystemCollectionsNode());
                // Opening an unloaded database starts a collection-name load for it; meanwhile the
                // folder nodes are returned as they stand.
                if (!db.isCollectionsLoaded())
                {
                    loadDatabase(db);
                }
            }
            return children.toArray();
        }
        else if (element instanceof GridFSBucketsFolderNode)
        {
            return (loadBuckets((GridFSBucketsFolderNode) element));
        }
        else if (element instanceof SystemCollectionsFolderNode)
        {
            return loadSystemCollections((SystemCollectionsFolderNode) element);

        }
        else if (element instanceof CollectionsFolderNode)
        {
            return loadCollections((CollectionsFolderNode) element);

        }
        else if (element instanceof ViewsFolderNode)
        {
            return loadViews((ViewsFolderNode) element);

        }
        else if (element instanceof CollectionNode && (viewFlags & SHOW_INDEXES) > 0)
        {
            return loadIndexes((CollectionNode) element);
        }
        else if (element instanceof ReplicaSetMembersNode)
        {
            // The member list comes straight from the node, with no load.
            return ((ReplicaSetMembersNode) element).getMembers().toArray();
        }
        return new Object[0];
    }

    /**
     * Returns the folder's current children at once. When none are visible, a name load is
     * started, and the real children arrive through the callback or the immediate-result path.
     */
    private Object[] loadCollections(final CollectionsFolderNode cfn)
    {
        ServerConnection conn = cfn.getConnection();
        if (!cfn.hasVisibleChildren())
        {
            Logger.debug("CTCP: Loading collection names for " + cfn.getDatabaseName());
            // A non-null return means the names are already known (cached, or no load is possible),
            // so no callback follows. The folder is then reloaded from what the connection already
            // holds, and a refresh is queued.
            List e = conn.loadCollectionNames(cfn.getDatabaseName(), false, (Throwable t) -> display.asyncExec(() ->
            {
                cfn.reload();
				TelemetryReporter.INSTANCE.logCollectionCount(cfn.getDatabase(), cfn.getChildren().size());
                CollectionNode reSelectItem = null;
                if (!pendingSelectionPath.isEmpty())
                {
                    for (Object child : cfn.getChildren())
                    {
                        CollectionNode cn = (CollectionNode) child;
                        //Figure out what our fully qualified name for this node is.
                        String fullName = cfn.getDatabaseName() + "." + cn.getName();
                        // For example, database "sales" and child "orders" give "sales.orders",
                        // which matches setPendingSelection("sales", "orders"). Clearing the path
                        // stops a later reload from selecting the item again.
                        if (pendingSelectionPath.equals(fullName))
                        {
                            Logger.debug("re-selecting previously selected item");
                            pendingSelectionPath = "";
                            reSelectItem = cn;
                            break;
                        }
                    }
                }
                // The refresh comes before setSelection so the new child exists in the viewer when
                // it is selected.
                viewer.refresh(cfn, true);
                if (reSelectItem != null)
                {
                    viewer.setSelection(new StructuredSelection(reSelectItem));
                }
            }));
			if (e != null)
            {
                cfn.reload();
                refreshLater(cfn);
            }
        }
        // This may still be empty when a load has just been started.
        return cfn.getChildren().toArray();
    }

    /**
     * Queues a refresh on the UI thread. The display is checked now and the tree is checked again
     * when the task runs, since either may be disposed by then.
     */
    private void refreshLater(final Object n)
    {
        if (display.isDisposed())
            return;
        display.asyncExec(() ->
        {
            if (viewer.getTree() != null && !viewer.getTree().isDisposed())
            {
                viewer.refresh(n, true);
            }
        });
    }

    /**
     * Follows the same pattern as loadCollections, for the views folder and view names.
     */
    private Object[] loadViews(final ViewsFolderNode vn)
    {
        ServerConnection conn = vn.getConnection();
        if (!vn.hasVisibleChildren())
        {
            Logger.debug("CTCP: Loading view names for " + vn.getDatabaseName());
            List e = conn.loadViewNames(vn.getDatabaseName(), (Throwable t) -> display.asyncExec(() ->
            {
                vn.reload();
				TelemetryReporter.INSTANCE.logCollectionCount(vn.getDatabase(), vn.getChildren().size());
                ViewNode reSelectItem = null;
                if (!pendingSelectionPath.isEmpty())
                {
                    for (Object child : vn.getChildren())
                    {
                        ViewNode cn = (ViewNode) child;
                        //Figure out what our fully qualified name for this node is.
                        String fullName = vn.getDatabaseName() + "." + cn.getName();
                        if (pendingSelectionPath.equals(fullName))
                        {
                            Logger.debug("re-selecting previously selected item");
                            pendingSelectionPath = "";
                            reSelectItem = cn;
                            break;
                        }
                    }
                }
                viewer.refresh(vn, true);
                if (reSelectItem != null)
                {
                    viewer.setSelection(new StructuredSelection(reSelectItem));
                }
            }));
			if (e != null)
            {
                vn.reload();
                refreshLater(vn);
            }
        }
        return vn.getChildren().toArray();
    }

    /**
     * Follows the same pattern as loadCollections, for system collection names.
     */
    private Object[] loadSystemCollections(final SystemCollectionsFolderNode sn)
    {
        ServerConnection conn = sn.getConnection();
        if (!sn.hasVisibleChildren())
        {
            Logger.debug("CTCP: Loading system collection names for " + sn.getDatabaseName());
            List e = conn.loadSystemCollectionNames(sn.getDatabaseName(), (Throwable t) ->
            {
                display.asyncExec(() ->
                {
                    sn.reload();
					TelemetryReporter.INSTANCE.logCollectionCount(sn.getDatabase(), sn.getChildren().size());
                    CollectionNode reSelectItem = null;
                    if (!pendingSelectionPath.isEmpty())
                    {
                        for (Object child : sn.getChildren())
                        {
                            CollectionNode cn = (CollectionNode) child;
                            //Figure out what our fully qualified name for this node is.
                            String fullName = sn.getDatabaseName() + "." + cn.getName();
                            if (pendingSelectionPath.equals(fullName))
                            {
                                Logger.debug("re-selecting previously selected item");
                                pendingSelectionPath = "";
                                reSelectItem = cn;
                                break;
                            }
                        }
                    }
                    viewer.refresh(sn, true);
                    if (reSelectItem != null)
                    {
                        viewer.setSelection(new StructuredSelection(reSelectItem));
                    }
                });
            });
            if (e != null)
            {
                sn.reload();
                refreshLater(sn);
            }
        }
        return sn.getChildren().toArray();
    }

    /**
     * Follows the same pattern as loadCollections, for GridFS bucket names.
     */
    private Object[] loadBuckets(final GridFSBucketsFolderNode bfn)
    {
        ServerConnection conn = bfn.getConnection();
        if (!bfn.hasVisibleChildren())
        {
            Logger.debug("CTCP: Loading view names for " + bfn.getDatabaseName());
            List e = conn.loadBucketNames(bfn.getDatabaseName(), (Throwable t) -> display.asyncExec(() ->
            {
                bfn.reload();
				TelemetryReporter.INSTANCE.logCollectionCount(bfn.getDatabase(), bfn.getChildren().size());
                GridFSBucketNode reSelectItem = null;
                if (!pendingSelectionPath.isEmpty())
                {
                    for (Object child : bfn.getChildren())
                    {
                        GridFSBucketNode cn = (GridFSBucketNode) child;
                        //Figure out what our fully qualified name for this node is.
                        String fullName = bfn.getDatabaseName() + "." + cn.getName();
                        if (pendingSelectionPath.equals(fullName))
                        {
                            Logger.debug("re-selecting previously selected item");
                            pendingSelectionPath = "";
                            reSelectItem = cn;
                            break;
                        }
                    }
                }
                viewer.refresh(bfn, true);
                if (reSelectItem != null)
                {
                    viewer.setSelection(new StructuredSelection(reSelectItem));
                }
            }));
			if (e != null)
            {
                bfn.reload();
                refreshLater(bfn);
            }
        }
        return bfn.getChildren().toArray();
    }

    /**
     * When we've got a database that's never been loaded before ..
     */
    private void loadDatabase(final DatabaseNode db)
    {
        ServerConnection conn = db.getConnection();
		if (conn.loadCollectionNames(db.getName(), false, x ->
        {
            // The callback may arrive after the UI is gone, so the display and the tree are
            // checked before the viewer is touched.
            if (display == null || display.isDisposed())
                return;
            display.asyncExec(() ->
            {
                if (viewer == null || SwtUtils.isDisposed(viewer.getTree()))
                    return;
                db.reloadChildren();
                viewer.refresh(db.getCollectionsNode(), true);
                viewer.refresh(db.getViewsNode(), true);
                viewer.refresh(db.getSystemCollectionsNode(), true);
                viewer.refresh(db.getBucketsNode(), true);
                // The collections folder is expanded after its refresh, so the database opens
                // straight onto its collections.
                viewer.setExpandedState(db.getCollectionsNode(), true);
            });
        }) != null)
        {
            db.reloadChildren();
            // Deferred with asyncExec so the expansion happens after the current getChildren call
            // has returned to the viewer.
            display.asyncExec(() -> viewer.setExpandedState(db.getCollectionsNode(), true));

        }
    }

    /**
     * Index names load only when the collection has no loaded children. The immediate result and
     * the callback both clear the collection before adding one IndexNode per name, so repeated
     * loads do not stack duplicates.
     */
    protected Object[] loadIndexes(final CollectionNode cn)
    {
        final List indexes;
        ServerConnection conn = cn.getConnection();
        if (!cn.hasLoadedChildren())
        {
            Logger.debug("Loading index names");
            // isExpandable is passed to both the load and the later getIndexNames lookup, so the
            // two requests agree.
            indexes = conn.loadIndexNames(cn.getDatabaseName(), cn.getName(), cn.isExpandable(), (Throwable t) ->
            {
                //This stuff runs after the query gets run.
                display.asyncExec(() ->
                {
                    cn.clear();
                    List newIndexes = conn.getIndexNames(cn.getDatabaseName(), cn.getName(), cn.isExpandable());
                    if (newIndexes != null)
                    {
                        for (String newIndex : (List<String>) newIndexes)
                        {
                            new IndexNode(newIndex, cn);
                        }
                    }
                    //Refresh the tree here.
                    viewer.refresh(cn, true);
                });
            });
            if (indexes != null)
            {
                cn.clear();
                for (String index : (List<String>) indexes)
                {
                    new IndexNode(index, cn);
                }
            }
        }
        return cn.getChildren().toArray();
    }

    @Override
	public Object getParent(Object element)
    {
        if (element instanceof TreeNode)
            return ((TreeNode) element).getParent();
        return null;
    }

    @Override
    public boolean hasChildren(Object element)
    {
        // Expandability is decided from what is already held, without starting loads; the member
        // node alone does not make a connection expandable.
        if (element instanceof ConnectionNode)
            return ((ConnectionNode) element).getDatabases().size() > 0;
        if (element instanceof DatabaseNode)
            return !((DatabaseNode) element).isExternal();
        // Folders report children by their current count, so one that holds nothing yet shows no
        // expander.
        if (element instanceof ParentNode)
            return ((ParentNode) element).getChildren().size() > 0;
        if ((viewFlags & SHOW_INDEXES) > 0 && element instanceof CollectionNode)
            return ((CollectionNode) element).getChildren().size() > 0;
        // Always expandable, even with no members.
        if (element instanceof ReplicaSetMembersNode)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        // Only a List input yields roots; anything else, including null, gives an empty tree.
        if (inputElement instanceof List)
        {
            try
            {
                List input = (List) inputElement;
                return input.toArray();
            }
            catch (ClassCastException e)
            {
                return new Object[0];
            }
        }
        else return new Object[0];
    }

    @Override
    public void dispose()
    {
    }

    @Override
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {

    }

    // Select these guys programmatically

    public void selectDatabase(ServerConnection connection, String dbName)
    {
        DatabaseNode found = null;
        // Scans only top-level items, matching the connection by identity and the database name
        // exactly. The break leaves only the inner loop, so a later item for the same connection
        // overrides an earlier match.
        for (TreeItem i : viewer.getTree().getItems())
        {
            if (i.getData() instanceof ConnectionNode && ((ConnectionNode) i.getData()).getConnection() == connection)
            {
                for (DatabaseNode db : (List<DatabaseNode>) ((ConnectionNode) i.getData()).getDatabases())
                {
                    if (db.getName().equals(dbName))
                    {
                        found = db;
                        break;
                    }
                }
            }
        }
        if (found != null)
        {
            // Passing true asks the viewer to reveal the selection.
            viewer.setSelection(new StructuredSelection(found), true);
        }
    }

    /**
     * Expands the database, rebuilds and refreshes any unloaded folder from what the connection
     * holds, then looks for the name in collections, system collections and views, in that order;
     * the first match is selected.
     */
    public void selectItem(ServerConnection connection, String dbName, String node)
    {
        ChildNode found = null;
        outer:
        for (TreeItem i : viewer.getTree().getItems())
        {
            if (i.getData() instanceof ConnectionNode && ((ConnectionNode) i.getData()).getConnection() == connection)
            {
                for (DatabaseNode db : (List<DatabaseNode>) ((ConnectionNode) i.getData()).getDatabases())
                {
                    if (db.getName().equals(dbName))
                    {
                        viewer.setExpandedState(db, true);
                        if (!db.isCollectionsLoaded())
                        {
                            db.getCollectionsNode().reload();
                            viewer.refresh(db.getCollectionsNode(), true);
                        }
                        if (!db.isSystemCollectionsLoaded())
                        {
                            db.getSystemCollectionsNode().reload();
                            viewer.refresh(db.getSystemCollectionsNode(), true);
                        }
                        if (!db.isViewsLoaded())
                        {
                            db.getViewsNode().reload();
                            viewer.refresh(db.getViewsNode(), true);
                        }
                        for (CollectionNode cn : (List<CollectionNode>) db.getCollections())
                        {
                            if (cn.getName().equals(node))
                            {
                                // The folder is expanded before selecting so the child's tree item
                                // exists.
                                viewer.setExpandedState(db.getCollectionsNode(), true);
                                found = cn;
                                break outer;
                            }
                        }
                        for (SystemJsNode sjn : (List<SystemJsNode>) db.getSystemCollections())
                        {
                            if (sjn.getName().equals(node))
                            {
                                viewer.setExpandedState(db.getSystemCollectionsNode(), true);
                                found = sjn;
                                break outer;
                            }
                        }
                        for (ViewNode vn : (List<ViewNode>) db.getViews())
                        {
                            if (vn.getName().equals(node))
                            {
                                viewer.setExpandedState(db.getViewsNode(), true);
                                found = vn;
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        if (found != null)
            viewer.setSelection(new StructuredSelection(found), true);
    }

    /**
     * Returns the first database with that exact name under a top-level item for the connection,
     * or null.
     */
    public DatabaseNode findDatabase(ServerConnection connection, String dbName)
    {
        for (TreeItem i : viewer.getTree().getItems())
        {
            if (i.getData() instanceof ConnectionNode && ((ConnectionNode) i.getData()).getConnection() == connection)
            {
                for (DatabaseNode db : (List<DatabaseNode>) ((ConnectionNode) i.getData()).getDatabases())
                {
                    if (db.getName().equals(dbName))
                    {
                        return db;
                    }
                }
            }
        }
        return null;
    }
}
