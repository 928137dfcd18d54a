package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Opens connections and runs operations on them; the default methods pass null for unused
 * arguments.
 */
public interface ConnectionManager {
    ServerConnection connect(ConnectionInfo config, ProgressListener listener, HostPort hostPort);

    /**
     * Connects with a listener and no host and port.
     */
    default ServerConnection connectWithListener(ConnectionInfo config, ProgressListener listener) {
        return connect(config, listener, null);
    }

    /**
     * Connects with neither listener nor host and port.
     */
    default ServerConnection connectPlain(ConnectionInfo config) {
        return connect(config, null, null);
    }

    void close(Object object);

    /**
     * The force flag is passed through to the implementation.
     */
    boolean closeConnection(ServerConnection connection, boolean force);

    ConnectionInfo findConfig(String hostPortProcessid);

    String checkConnection(ConnectionInfo config, boolean retrieveSrvInfo, boolean testConnectivity, String reportingPass);

    List findConfigs(String databaseName);

    String checkConnections(Collection hostPortProcessId, boolean retrieveSrvInfo, boolean testConnectivity);

    void resetConnection(ServerConnection connection);

    void runOnDatabase(ServerConnection connection, String databaseName, Function operation, Consumer onComplete);

    void runOnCollection(ServerConnection connection, String databaseName, String collection, Function operation, Consumer onComplete);

    void submitOnDatabase(ServerConnection connection, String databaseName, Function operation, Consumer onComplete);

    void submitOnCollection(ServerConnection connection, String databaseName, String collection, Function operation, Consumer onComplete);

    void queueOnDatabase(ServerConnection connection, String databaseName, Function operation, Consumer onComplete);

    /**
     * Returns a boolean whose meaning is set by the implementation.
     */
    boolean runWithHandle(ServerConnection connection, String databaseName, ConnectionHandle handle, Consumer onComplete);

    void runOnConnection(ServerConnection connection, Consumer operation, Consumer onComplete);

    void submitOnConnection(ServerConnection connection, Consumer operation, Consumer onComplete);
}
