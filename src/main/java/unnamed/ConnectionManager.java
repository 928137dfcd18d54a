/*
 * Defines the operations the UI needs from a connection backend: opening and closing connections,
 * converting configs to and from URI strings, importing and exporting connection lists, and
 * loading database, collection, index and server information. The load methods report results
 * through a callback and errors through a separate consumer instead of returning a value. The two
 * default connect methods pass null for whatever they omit and call the three-argument connect, so
 * an implementation only has to supply that one.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

public interface ConnectionManager {
    /**
     * Implementations must accept a null listener and a null host and port, because the default
     * methods below pass them.
     */
    ServerConnection connect(ConnectionInfo config, ProgressListener listener, HostPort hostPort) throws ConnectionException;

    default ServerConnection connectWithListener(ConnectionInfo config, ProgressListener listener) throws ConnectionException {
        return connect(config, listener, null);
    }

    default ServerConnection connectPlain(ConnectionInfo config) throws ConnectionException {
        return connect(config, null, null);
    }

    void close(Object object);

    /**
     * The preload flag is passed through to the implementation.
     */
    boolean refreshDatabases(ServerConnection connection, boolean preload) throws ConnectionException;

    ConnectionInfo parseUri(String uri);

    String buildUri(ConnectionInfo config, boolean saveSecrets, boolean saveExtensions, String replicaSetName);

    /**
     * Returns a raw List, so callers have to cast its elements.
     */
    List importConnections(String uri);

    String exportConnections(Collection<ConnectionInfo> connections, boolean saveSecrets, boolean saveExtensions);

    void updateServerStatus(ServerConnection connection);

    void loadCollectionInfos(ServerConnection connection, String databaseName, Function<List<NamedConnectionEntry>, ?> callback, Consumer<Throwable> handler);

    void loadIndexNames(ServerConnection connection, String databaseName, String collection, Function<List<String>, ?> callback, Consumer<Throwable> handler);

    void loadDatabaseStats(ServerConnection connection, String databaseName, Function<DocumentNode, ?> callback, Consumer<Throwable> handler);

    void loadCollectionStats(ServerConnection connection, String databaseName, String collectionName, Function<DocumentNode, ?> callback, Consumer<Throwable> handler);

    void loadCollectionDetails(ServerConnection connection, String databaseName, Function<QueryResult, ?> callback, Consumer<Throwable> handler);

    boolean killOperation(ServerConnection connection, String databaseName, DocumentNode node, Consumer<Throwable> handler);

    void loadServerBuildInfo(ServerConnection connection, Consumer<QueryResult> callback, Consumer<Throwable> handler);

    void loadServerStatus(ServerConnection connection, Consumer<QueryResult> callback, Consumer<Throwable> handler);
}
