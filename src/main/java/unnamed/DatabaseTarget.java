/*
 * Describes a target as a database name plus either a collection name or a database scope, and can
 * bind it to a ServerConnection. The bound node supplies a display name, user name and connection
 * id, and bind also copies these into fallback fields. That way getCollectionName, getParentName
 * and getNodeId still answer after unbind. On unbind a connection is closed only when it was not
 * marked borrowed.
 */
package unnamed;

import com.google.common.base.Preconditions;

import java.util.Optional;
import java.util.UUID;

import org.eclipse.swt.graphics.Color;

public class DatabaseTarget {

    public static DatabaseTarget ofCollection(String databaseName, String collectionName) {
        return new DatabaseTarget(databaseName, collectionName, false);
    }

    public static DatabaseTarget ofDatabase(String databaseName, String databaseScope) {
        return new DatabaseTarget(databaseName, databaseScope, true);
    }

    /**
     * The new object has no node yet, so the unbind inside bind finds nothing to close and never
     * uses the null manager.
     */
    public static DatabaseTarget forCollectionNode(ServerConnection node, boolean borrowed, String databaseName, String collectionName) {
        DatabaseTarget v = new DatabaseTarget(databaseName, collectionName, false);
        v.bind(null, node, borrowed);
        return v;
    }

    public static DatabaseTarget forDatabaseNode(ServerConnection node, boolean borrowed, String databaseName, String databaseScope) {
        DatabaseTarget v = new DatabaseTarget(databaseName, databaseScope, true);
        v.bind(null, node, borrowed);
        return v;
    }

    /**
     * Afterwards exactly one of collectionName and databaseScope is present, chosen by
     * isDatabaseScope; isDatabase and getName depend on that.
     */
    private DatabaseTarget(String databaseName, String nameOrScope, boolean isDatabaseScope) {
        Preconditions.checkNotNull(databaseName);
        Preconditions.checkNotNull(nameOrScope);
        this.databaseName = databaseName;
        if (isDatabaseScope) {
            this.databaseScope = Optional.of(nameOrScope);
            this.collectionName = Optional.empty();
        }
        else {
            this.collectionName = Optional.of(nameOrScope);
            this.databaseScope = Optional.empty();
        }
    }

    /**
     * A reference to the exact node corresponding to this object,
     * if one can be located.
     */
    public Optional<ServerConnection> getNode() { return node; }

    public String getDatabaseName() { return databaseName; }

    /**
     * Looks up the color for this database name and getName in the bound node's color store; with
     * no bound node it returns null rather than an empty Optional.
     */
    public Color getColor() {
        return getNode().map(node -> node.getColorStore().getColor(getDatabaseName(), getName())).orElse(null);
    }

    /**
     * Null arguments become empty Optionals; these values back the getters below when no node is
     * bound.
     */
    public void setIdentifiers(UUID nodeId, String collectionName, String parentName) {
        this.nodeId = Optional.ofNullable(nodeId);
        this.collectionFallback = Optional.ofNullable(collectionName);
        this.parentFallback = Optional.ofNullable(parentName);
    }

    /**
     * Releases any earlier node first, so rebinding closes the old connection unless it was
     * borrowed. The null check runs after unbind, so a null node throws only after the old node is
     * already released. The node's id, display name and user name (null when it has no user) are
     * then saved as fallbacks.
     */
    public void bind(ConnectionManager3 connectionManager, ServerConnection node, boolean borrowed) {
        unbind(connectionManager);
        Preconditions.checkNotNull(node);
        this.node = Optional.of(node);
        this.borrowed = borrowed;
        setIdentifiers(node.getConnectionInfo().getId(),
                node.getDisplayName(), Optional.
                ofNullable(node.getUser())
                .map(k -> k.getName())
                .orElse(null));
    }

    public void unbind(ConnectionManager3 connectionManager) {
        // a lambda, so that a null manager is only touched when a node is present
        if (!borrowed) node.ifPresent(n -> connectionManager.closeConnection(n));
        // From here on the getters fall back to the values saved by the last bind or
        // setIdentifiers.
        node = Optional.empty();
        borrowed = false;
    }

    private final String databaseName;
    private final Optional<String> collectionName;
    private final Optional<String> databaseScope;
    private Optional<ServerConnection> node = Optional.empty();
    private boolean borrowed;
    private Optional<UUID> nodeId = Optional.empty();
    private Optional<String> collectionFallback = Optional.empty();
    private Optional<String> parentFallback = Optional.empty();

    public boolean isDatabase() { return databaseScope.isPresent(); }

    /**
     * The name of the bound connection, else the one saved by the last bind or setIdentifiers.
     */
    public Optional<String> getCollectionName() {
        return Optionals.firstPresent(getNode().map(node -> node.getDisplayName()), collectionFallback);
    }

    /**
     * If the bound node has no user, the mapping yields empty and the saved parent fallback is
     * used instead.
     */
    public Optional<String> getParentName() {
        return Optionals.firstPresent(getNode().map(node -> node.getUser())
                .map(c -> c.getName()), parentFallback);
    }

    public Optional<UUID> getNodeId() {
        return Optionals.firstPresent(getNode().map(node -> node.getConnectionInfo().getId()), nodeId);
    }

    /**
     * The constructor makes one of the two present, so this gives the collection name for
     * collection targets and the scope for database targets.
     */
    public String getName() {
        return (String) Optionals.firstPresent(collectionName, databaseScope).get();
    }

    public Optional<String> getQuery() {
        return query;
    }

    /**
     * Optional.of rejects null, so once a query or description is set it cannot be reset to empty
     * through these setters.
     */
    public void setQuery(String query) {
        this.query = Optional.of(query);
    }

    public Optional<String> getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = Optional.of(description);
    }

    private Optional<String> query = Optional.empty();
    private Optional<String> description = Optional.empty();

}
