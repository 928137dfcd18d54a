/*
 * Represents one collection in the connection tree and keeps its index nodes as children. The
 * constructor adds the node to its parent. addLoadingPlaceholder then builds a hidden "Loading..."
 * index node under it, and hasLoadedChildren treats that one-hidden-child shape as "not loaded
 * yet". GridFS handling works only on the ".files" and ".chunks" name suffixes: such a collection
 * is grouped only when its partner exists in the same database. The tooltip reads cached stats
 * from the server connection; if none are cached it requests them and shows a waiting message
 * until a later call finds them.
 */
package unnamed;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Tree Node for a Database Collection.
 *
 */
public class CollectionNode extends ChildNode {

    /**
     * Holds IndexNode objects only, since hasChildNamed, getChildNamed and hasLoadedChildren cast
     * every element to IndexNode.
     */
    private final List children;
    private boolean isNew;

    /**
     * Constructor.
     *
     * @param s the name of the collection.
     * @param p the parent node.
     */
    public CollectionNode(String s, ParentNode p) {
        super(s, p);
        children = new ArrayList();
        isNew = false;
        // The node adds itself to the parent while it is being built, so callers never add it
        // separately.
        p.addChild(this);
    }

    public void addLoadingPlaceholder() {
        // hasLoadedChildren looks for this hidden placeholder, which stays until clear() or
        // removeChild takes it out.
        new IndexNode("Loading...", this).setHidden(true);
    }

    @Override
    public String getBucketName() {
        // For "fs.files" this gives "fs". A name with neither suffix gives the empty string.
        return stripGridFsSuffix(name);
    }

    @Override
    public boolean isGroup() {
        // A ".files" collection counts as a group only when its ".chunks" partner exists, e.g.
        // "fs.files" checks for "fs.chunks". The ".chunks" branch checks the other way round.
        if (name.endsWith(".files")) {
            final String fsName = name.substring(0, name.length() - ".files".length());
            return getDatabaseNode().hasCollection(fsName + ".chunks");
        }
        if (name.endsWith(".chunks")) {
            final String fsName = name.substring(0, name.length() - ".chunks".length());
            return getDatabaseNode().hasCollection(fsName + ".files");
        }
        return false;
    }

    /**
     * Tests the suffix only and, unlike isGroup, does not check that the partner collection
     * exists.
     */
    public static boolean isGridFsName(String name) {
        if (name.endsWith(".files")) {
            return true;
        }
        if (name.endsWith(".chunks")) {
            return true;
        }
        return false;
    }

    /**
     * Removes the suffix, so "photos.chunks" becomes "photos". Any other name returns the empty
     * string, not the original name.
     */
    public static String stripGridFsSuffix(String name) {
        if (name.endsWith(".files")) {
            return name.substring(0, name.length() - ".files".length());
        }
        if (name.endsWith(".chunks")) {
            return name.substring(0, name.length() - ".chunks".length());
        }
        return "";
    }

    @Override
    public boolean isGridFsCollection() {
        return isGridFsName(name);
    }

    public boolean isExpandable() {
        return false;
    }

    public void addChild(IndexNode n) {
        children.add(n);
    }

    public List getChildren() {
        return children;
    }

    public void removeChild(IndexNode n) {
        children.remove(n);
    }

    /**
     * Linear scan on exact names. Before loading, the hidden placeholder takes part too, so
     * "Loading..." matches.
     */
    public boolean hasChildNamed(String s) {
        for (Iterator i = children.iterator(); i.hasNext();) {
            IndexNode n = (IndexNode) i.next();
            if (n.getName().equals(s)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first match in insertion order, or null when no child has that name.
     */
    public IndexNode getChildNamed(String s) {
        for (Iterator i = children.iterator(); i.hasNext();) {
            IndexNode n = (IndexNode) i.next();
            if (n.getName().equals(s)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Check if the given node points to the same collection.
     */
    public boolean isSameCollection(CollectionNode collectionNode) {
        if (collectionNode == null) {
            return false;
        }
        else {
            // A match needs equal collection and database names. The connection is not compared,
            // so same-named collections on different connections also match.
            return name.equals(collectionNode.getName()) && getDatabaseName().equals(collectionNode.getDatabaseName());
        }
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Returns true if this collection node already has all its indexes loaded.
     * @return true if this collection node already has all its indexes loaded
     */
    public boolean hasLoadedChildren() {
        // "Not loaded" means exactly one child and that child is hidden, i.e. only the
        // placeholder. An empty list counts as loaded, e.g. after clear() or for a collection with
        // no indexes.
        return !(children.size() == 1 && ((IndexNode)children.get(0)).isHidden());
    }

    public void clear() {
        children.clear();
    }

    public boolean supportsStats() {
        // Stats are offered only for a named, non-"system." collection on a connection whose
        // server is at least version 3.2, and only in a user database.
        if (name == null) {
            return false;
        }

        if (name.startsWith("system.")) {
            return false;
        }
        final ServerConnection serverConnection = getConnection();

        if (serverConnection == null) {
            return false;
        }

        // stats are available starting in MongoDB 3.2
        if (!serverConnection.isVersionAtLeast(3, 2, 0)) {
            return false;
        }

        // these databases do not support stats
        return isUserDatabase(getDatabaseName());
    }

    public static boolean isUserDatabase(String databaseName) {
        // Any name other than admin, local and config counts as a user database. A null name
        // counts too, because equals is called on the constants.
        if (!"admin".equals(databaseName) && !"local".equals(databaseName) && !"config".equals(databaseName)) {
            return true;
        }
        return false;
    }

    /**
     * Returns a tooltip text displaying stats and retrieves stats if needed
     * @return a stats tooltip text
     */
    @Override
    public String getToolTipText() {
        final ServerConnection serverConnection = getConnection();
        if (serverConnection == null) {
            return null;
        }
        // Stats come from the connection's cache. On a miss a request is fired and a placeholder
        // text returned, so real stats appear on a later hover.
        CollectionStats stats = serverConnection.getCollectionStats(getDatabaseName(), getName());
        if (stats == null) {
            serverConnection.requestCollectionStats(getDatabaseName(), getName());
            return String.format("Collection: %s\nRetrieving stats ...", getName());
        }
        return buildStatsText(stats);
    }

    /**
     * Builds one line per stat, in this fixed order: namespace, count, size, storage size, index
     * count, total index size, then a refresh time for timestamped stats. Fields that are absent
     * or of the wrong type are skipped. The flag n records whether a line was already written, so
     * every line except the first gets a leading newline; e.g. stats with only count 1234 and a
     * size yield "Count: 1,234" and then the size line.
     */
    private static String buildStatsText(CollectionStats stats) {
        if (stats == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean n = false;
        // Any throwable raised while reading or formatting a field is swallowed, and the lines
        // built before it are still returned.
        try {
            final Object ns = stats.getFieldValue("ns");
            if (ns instanceof String) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("Collection: ");
                sb.append(ns.toString());
                n = true;
            }


            final Object count = stats.getFieldValue("count");
            if (count instanceof Number) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("Count: ");
                // The US locale fixes a comma as the grouping separator whatever the user's
                // locale, e.g. 1234567 shows as 1,234,567.
                sb.append(NumberFormat.getNumberInstance(Locale.US).format(count));
                n = true;
            }

            final Object size = stats.getFieldValue("size");
            if (size instanceof Number) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("Size: ");
                sb.append(TextUtils.formatBytes((Number) size));
                n = true;
            }

            final Object storageSize = stats.getFieldValue("storageSize");
            if (storageSize instanceof Number) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("Storage Size: ");
                sb.append(TextUtils.formatBytes((Number) storageSize));
                n = true;
            }

            final Object indexes = stats.getFieldValue("nindexes");
            if (indexes instanceof Number) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("Indexes: ");
                sb.append(NumberFormat.getNumberInstance(Locale.US).format(indexes));
                n = true;
            }

            final Object totalIndexSize = stats.getFieldValue("totalIndexSize");
            if (totalIndexSize instanceof Number) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("Total Index Size: ");
                sb.append(TextUtils.formatBytes((Number) totalIndexSize));
                n = true;
            }

            // The refresh time is the last line and is only added for stats that carry a
            // timestamp.
            if (stats instanceof TimestampedStats) {
                if (n) {
                    sb.append('\n');
                }
                sb.append("stats refreshed: " + ((TimestampedStats) stats).getTimestamp().toString());
            }

        }
        catch (Throwable t) {
        }
        return sb.toString();
    }
}
