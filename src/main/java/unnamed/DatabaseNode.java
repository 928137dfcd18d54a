/*
 * Represents one database under a connection in the tree and owns its four folder nodes: regular
 * collections, views, system collections and GridFS buckets. Most queries and actions are
 * forwarded to those folders, and a folder counts as loaded when it has visible children. Colour
 * is kept in the connection's colour store under the database name rather than on the node. The
 * tooltip reads cached stats from the connection and requests them when they are absent.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.graphics.Color;

public class DatabaseNode extends TreeNode
{
    private final String               name;
    private final String               absolutePath;
    /**
     * The constructor dereferences this parent connection node, so it must be non-null when the
     * node is built.
     */
    private final ConnectionNode       serverNode;
    private final CollectionsFolderNode collectionsNode;
    private final ViewsFolderNode            viewsNode;
    private final SystemCollectionsFolderNode           systemCollectionsNode;
    private final GridFSBucketsFolderNode bucketsNode;

    public DatabaseNode(String name, ConnectionNode serverNode)
    {
        this.name = name;
        this.serverNode = serverNode;
        ServerConnection sc = serverNode.getConnection();
        // The path joins the connection path and the name with a slash; for example, "srv1" and
        // "sales" give "srv1/sales".
        absolutePath = sc.getConnectionPath() + "/" + name;
        // The node registers with the server node before the folders exist, so the folder fields
        // are still null at that moment.
        serverNode.addDatabase(this);
        collectionsNode = new CollectionsFolderNode(this);
        viewsNode = new ViewsFolderNode(this);
        bucketsNode = new GridFSBucketsFolderNode(this);
        systemCollectionsNode = new SystemCollectionsFolderNode(this);
    }

    /**
     * Puts a loading marker in every folder: the collections folder uses its own showLoading, and
     * the others get a placeholder child.
     */
    public void showLoading()
    {
        collectionsNode.showLoading();
        viewsNode.addLoadingPlaceholder();
        systemCollectionsNode.addLoadingPlaceholder();
        bucketsNode.addLoadingPlaceholder();
    }

    @Override
    public String getName()
    {
        return name;
    }

    public String getAbsolutePath()
    {
        return absolutePath;
    }

    /**
     * Returns a fresh list holding the current collection children, or an empty list when the
     * folder is not loaded, so changing the result never alters the folder.
     */
    public List getCollections()
    {
        List collections = new ArrayList();
        if (isCollectionsLoaded())
        {
            collections.addAll(collectionsNode.getChildren());
        }
        return collections;
    }

    public List getSystemCollections()
    {
        // Unlike getCollections, this method and getViews hand back the folder's own getChildren
        // result when loaded, and an immutable empty list otherwise.
        if (isSystemCollectionsLoaded())
        {
            return systemCollectionsNode.getChildren();
        }
        return Collections.emptyList();
    }

    public List getViews()
    {
        if (isViewsLoaded())
        {
            return viewsNode.getChildren();
        }
        return Collections.emptyList();
    }

    public ConnectionNode getServer()
    {
        return serverNode;
    }

    public boolean hasCollection(String name)
    {
        // A name counts if it is present in either the regular or the system collections folder.
        return collectionsNode.contains(name) || systemCollectionsNode.contains(name);
    }

    public boolean hasView(String name)
    {
        return viewsNode.contains(name);
    }

    public CollectionNode findCollection(String name)
    {
        // The regular folder is searched first, so a name present in both returns the regular
        // node; the result is null when neither folder has it.
        CollectionNode cn = (CollectionNode) collectionsNode.getChild(name);
        if (cn == null) cn = (CollectionNode) systemCollectionsNode.getChild(name);
        return cn;
    }

    public ViewNode findView(String name)
    {
        return (ViewNode) viewsNode.getChild(name);
    }

    public GridFSBucketNode findBucket(String name)
    {
        return (GridFSBucketNode) bucketsNode.getChild(name);
    }

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Loaded here means the folder has visible children, not that a load finished, so a database
     * with no collections reads as not loaded.
     */
    public boolean isCollectionsLoaded()
    {
        return collectionsNode.hasVisibleChildren();
    }

    public boolean isSystemCollectionsLoaded()
    {
        return systemCollectionsNode.hasVisibleChildren();
    }

    public boolean isBucketsLoaded()
    {
        return bucketsNode.hasVisibleChildren();
    }

    public boolean isViewsLoaded()
    {
        return viewsNode.hasVisibleChildren();
    }

    public void clear()
    {
        collectionsNode.clear();
        viewsNode.clear();
        systemCollectionsNode.clear();
        bucketsNode.clear();
    }

    @Override
    public ServerConnection getConnection()
    {
        // Answers directly instead of walking parents as TreeNode does, and yields null when there
        // is no server node.
        return serverNode == null ? null : serverNode.getConnection();
    }

    public String getServerName()
    {
        return serverNode == null ? "" : serverNode.getName();
    }

    public void reloadChildren()
    {
        collectionsNode.reload();
        viewsNode.reload();
        bucketsNode.reload();
        systemCollectionsNode.reload();
    }

    public boolean isExternal()
    {
        return isExternalName(name);
    }

    public static boolean isExternalName(String name)
    {
        if (name == null) return false;
        // The match ignores case, so "$External" and "$EXTERNAL" both count; null is never
        // external.
        name = name.toLowerCase();
        return name.equals("$external");
    }

    public static boolean containsExternal(List nodes)
    {
        // Every element must be a DatabaseNode or the cast fails; an empty list gives false.
        for (DatabaseNode node : (List<DatabaseNode>) nodes)
        {
            if (node.isExternal())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setColor(Color colour)
    {
        // The colour is stored under the database name in the connection's colour store rather
        // than in customColor. Child nodes pick it up through getColor's parent walk.
        getConnection().getColorStore().setColor(colour, getName());
    }

    @Override
    public Color getColor()
    {
        return getConnection().getColorStore().getColor(getName());
    }

    @Override
    public String getToolTipText()
    {
        // Stats come from the connection's cache. When they are missing, a request is sent and a
        // placeholder naming the database followed by "Retrieving stats ..." is shown, so the full
        // text appears on a later hover.
        ServerConnection sc = getConnection();
        if (sc == null)
            return null;
        DocumentNode stats = sc.getDatabaseStats(getName());
        if (stats == null)
        {
            sc.requestDatabaseStats(getName());
            return String.format("Database: %s\nRetrieving stats ...", getName());
        }
        else
        {
            return buildStatsText(stats);
        }
    }

    private static String buildStatsText(DocumentNode stats)
    {
        if (stats == null) return "";
        StringBuilder txt = new StringBuilder();
        // fields counts the entries already written, so a line break goes only between entries;
        // for example, db "sales" and collections 1234 give "Database: sales", a line break, then
        // "Collections: 1,234".
        int fields = 0;
        try
        {
            Object temp = stats.getFieldValue("db");
            if (temp instanceof String)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Database: ");
                txt.append(temp.toString());
                fields++;
            }
            temp = stats.getFieldValue("collections");
            if (temp instanceof Number)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Collections: ");
                // Counts use US digit grouping whatever the user's locale, while the size fields
                // below go through TextUtils.formatBytes.
                txt.append(NumberFormat.getNumberInstance(Locale.US).format(temp));
                fields++;
            }
            temp = stats.getFieldValue("objects");
            if (temp instanceof Number)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Objects: ");
                txt.append(NumberFormat.getNumberInstance(Locale.US).format(temp));
                fields++;
            }
            temp = stats.getFieldValue("dataSize");
            if (temp instanceof Number)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Data Size: ");
                txt.append(TextUtils.formatBytes((Number) temp));
                fields++;
            }
            temp = stats.getFieldValue("storageSize");
            if (temp instanceof Number)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Storage Size: ");
                txt.append(TextUtils.formatBytes((Number) temp));
                fields++;
            }
            temp = stats.getFieldValue("indexes");
            if (temp instanceof Number)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Indexes: ");
                txt.append(NumberFormat.getNumberInstance(Locale.US).format(temp));
                fields++;
            }
            temp = stats.getFieldValue("indexSize");
            if (temp instanceof Number)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("Index Size: ");
                txt.append(TextUtils.formatBytes((Number) temp));
                fields++;
            }
            // The refresh time is appended last and is not counted, because no entry follows it.
            if (stats instanceof TimestampedStats)
            {
                if (fields > 0)
                {
                    txt.append('\n');
                }
                txt.append("stats refreshed: " + ((TimestampedStats) stats).getTimestamp().toString());
            }
        }
        catch (Throwable t)
        {
        }
        // Any failure while reading fields is swallowed, so the text built up to that point is
        // returned.
        return txt.toString();
    }

    public CollectionsFolderNode getCollectionsNode()
    {
        return collectionsNode;
    }

    public ViewsFolderNode getViewsNode()
    {
        return viewsNode;
    }

    public SystemCollectionsFolderNode getSystemCollectionsNode()
    {
        return systemCollectionsNode;
    }

    public GridFSBucketsFolderNode getBucketsNode()
    {
        return bucketsNode;
    }

    @Override
    public TreeNode getParent()
    {
        // The tree parent is the connection node; descendants walking up for their connection stop
        // at this class, since it overrides getConnection.
        return getServer();
    }
}
