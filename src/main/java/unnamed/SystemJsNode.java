/*
 * Collection node for a system collection that recognises system.js, system.users and system.roles
 * by exact name. It reports no stats support, an empty bucket name and no grouping, and it is
 * always expandable.
 */
package unnamed;

/**
 * Node for special system.* collections
 */
public class SystemJsNode extends CollectionNode {
    public SystemJsNode(String collectionName, SystemCollectionsFolderNode databaseFolderNode) {
        super(collectionName, databaseFolderNode);
    }

    public boolean isSystemJs() {
        return name.equals("system.js");
    }

    public boolean isSystemUsers() {
        return name.equals("system.users");
    }

    public boolean isSystemRoles() {
        return name.equals("system.roles");
    }

    /**
     * Only system.js counts as a JS collection.
     */
    public boolean isJsCollection() {
        return isSystemJs();
    }

    @Override
    public boolean supportsStats() {
        return false;
    }

    @Override
    public String getBucketName() {
        return "";
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
