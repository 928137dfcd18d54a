package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Shell;

/**
 * Counts how many users hold each open connection and closes it when the last one releases it,
 * unless it is pinned.
 */
public class ConnectionRefCounter {

    Map connections;

    private final ConnectionManager3 manager;

    public ConnectionRefCounter(ConnectionManager3 cm) {
        super();
        this.connections = new HashMap();
        this.manager = cm;
    }

    /**
     * A new entry starts at 1, so the first acquire returns 1 and a second returns 2; null returns
     * 0 and tracks nothing.
     */
    public int acquire(ServerConnection connection) {
        if (connection == null) {
            return 0;
        }

        RefCountEntry entry = (RefCountEntry) this.connections.get(connection);
        if (entry == null) {
            entry = new RefCountEntry(this);
            this.connections.put(connection, entry);
        } else {
            entry.count++;
        }

        return entry.count;
    }

    /**
     * Replaces any existing entry with count 1 and pinned set, so a later release to zero untracks
     * it without closing.
     */
    public void retainPinned(ServerConnection connection) {
        if (connection == null) {
            return;
        }

        RefCountEntry entry = new RefCountEntry(this);
        entry.pinned = true;
        this.connections.put(connection, entry);
    }

    /**
     * Untracked or null connections return 0 and are not closed.
     */
    public int release(ServerConnection connection) {
        if (connection == null) {
            return 0;
        }

        RefCountEntry entry = (RefCountEntry) this.connections.get(connection);
        if (entry == null) {
            return 0;
        }

        entry.count--;
        // At zero the entry is removed; only unpinned connections are closed by the registry.
        if (entry.count <= 0) {
            this.connections.remove(connection);
            if (!entry.pinned) {
                this.manager.closeConnection(connection);
            }
        }
        return entry.count;
    }

    /**
     * If an open connection with the same config id is already tracked, it is acquired again and
     * passed to the callback. Otherwise a new connection is opened (this may trigger a dialog asking
     * for the password).
     *
     * @param config
     *            the connection config
     * @param shell
     *            the parent shell
     * @param callback
     *            the callback to set the new connection
     */
    public void refresh(ConnectionInfo config, Shell shell, ConnectionRefreshListener callback) {
        // A null config reports null for both connections to the callback.
        if (config == null) {
            callback.connectionRefreshed(null, null);

            return;
        }

        // Matching is by config id; the first match is reused and its count incremented.
        for (ServerConnection connection : (Set<ServerConnection>) this.connections.keySet()) {
            if (connection.getConfig().getId().equals(config.getId())) {
                acquire(connection);
                callback.connectionRefreshed(connection, connection);

                return;
            }
        }

        // With no match, a new connection is opened asynchronously and registered when the wrapper
        // receives it.
        this.manager.connectAsync(config, shell, new RefreshCallbackWrapper(this, callback));
    }

    /**
     * Releases all existing connections.
     */
    public void shutdown() {
        // Pinned connections are forgotten but left open; all others are closed regardless of
        // their count.
        for (ServerConnection connection : (Set<ServerConnection>) this.connections.keySet()) {
            RefCountEntry entry = (RefCountEntry) this.connections.get(connection);
            if (entry == null) {
                continue;
            }
            if (!entry.pinned) {
                this.manager.closeConnection(connection);
            }
        }

        this.connections.clear();
    }
}
