/*
 * Folder node that lists a database's system collections as SystemJsNode children and rebuilds
 * them from the connection on each reload.
 */
package unnamed;

import java.util.List;

/**
 * Node for special system.* collections
 */
public class SystemCollectionsFolderNode extends ParentNode {
    public SystemCollectionsFolderNode(DatabaseNode parent) {
        super(parent);
    }


    @Override
    public String getName() {
        // Shows the child count, for example "System (3)", when visible children exist; otherwise
        // it shows "System (...)".
        String res = "System";
        if (hasVisibleChildren())
            res += " (" + getNumberOfChildren() + ")";
        else
            res += " (...)";
        return res;
    }

    @Override
    public String getKey() {
        return "$System";
    }

    @Override
    public synchronized void reload() {
        // Children are cleared first, and with no connection or a null name list the folder stays
        // empty.
        clear();
        ServerConnection connection = getConnection();
        if (connection == null)
            return;
        List<String> keys = connection.getSystemCollectionNames(getDatabaseName());
        if (null == keys)
            return;
        for (String key : keys) {
            SystemJsNode systemNode = new SystemJsNode(key, this);
            // Each collection node starts with a loading placeholder of its own.
            systemNode.addLoadingPlaceholder();
        }
    }

    public synchronized void addLoadingPlaceholder() {
        SystemJsNode system = new SystemJsNode("Loading...", this);
        system.setHidden(true);
    }


}
