/*
 * Folder node listing a database's GridFS buckets, rebuilt from the connection's bucket names and
 * labelled with their count.
 */
package unnamed;

import java.util.List;

public class GridFSBucketsFolderNode extends ParentNode {
    public static final String BUCKETS_SUFFIX = '$' + "Buckets";

    public GridFSBucketsFolderNode(DatabaseNode parent) {
        super(parent);
    }

    @Override
    public String getName() {
        String n = "GridFS Buckets";
        // For example, three visible buckets read "GridFS Buckets (3)", and no visible buckets
        // read "GridFS Buckets (...)".
        if (hasVisibleChildren()) {
            n += " (" + getNumberOfChildren() + ")";
        } else {
            n += " (...)";
        }
        return n;
    }

    @Override
    public String getKey()
    {
        return BUCKETS_SUFFIX;
    }

    @Override
    public synchronized
    void reload()
    {
        // The folder is cleared first, so a missing connection or unknown names leave it empty.
        clear();
        ServerConnection connection = getConnection();
        if (connection == null)
            return;
        List buckets = connection.getBucketNames(getDatabaseName());
        if (null == buckets)
            return;
        for (String bucket : (List<String>) buckets)
        {
            new GridFSBucketNode(bucket, this);
        }
    }

    public synchronized
    void addLoadingPlaceholder()
    {
        // The placeholder is a hidden bucket node.
        new GridFSBucketNode("Loading...", this).setHidden(true);
    }
}
