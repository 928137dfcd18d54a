/*
 * Folder node that lists the collections of one database. reload empties it, asks the server
 * connection for the collection names and creates one collection node per name, each with a
 * loading placeholder. showLoading instead adds a single hidden placeholder collection.
 */
package unnamed;

import java.util.List;

/**
 * Tree Node for the Collections folder for a database.
 *
 */
public class CollectionsFolderNode extends ParentNode {

    public CollectionsFolderNode(DatabaseNode databaseNode) {
        super(databaseNode);
    }

    @Override
    public String getName() {
        String collectionFolderName = "Collections";
        // Shows the count once visible children exist, e.g. "Collections (5)". It shows
        // "Collections (...)" while only hidden placeholders or nothing is present.
        if (hasVisibleChildren()) {
            collectionFolderName += " (" + getNumberOfChildren() + ")";
        }
        else {
            collectionFolderName += " (...)";
        }

        return collectionFolderName;
    }

    @Override
    public String getKey() {
        return "$Collections";
    }

    @Override
    public synchronized void reload() {
        // Clearing first means that a missing connection or a null name list leaves the folder
        // empty rather than showing old collections.
        clear();
        final ServerConnection serverConnection = getConnection();
        if (serverConnection == null) {
            return;
        }

        List collectionNames = serverConnection.getCollectionNames(getDatabaseName(), false);
        if (null == collectionNames) {
            return;
        }

        TelemetryReporter.INSTANCE.logCollectionCount(getDatabase(), collectionNames.size());

        for (String collectionName : (List<String>) collectionNames) {
            // The CollectionNode constructor adds itself to this folder, so nothing else registers
            // it.
            final CollectionNode collectionNode = new CollectionNode(collectionName, this);
            collectionNode.addLoadingPlaceholder();
        }
    }

    public synchronized void showLoading() {
        new CollectionNode("Loading...", this).setHidden(true);
    }

}
