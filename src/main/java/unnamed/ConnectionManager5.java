package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Consumer;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

/**
 * Base for connection managers. Connections run on a private thread pool, and at most one dialog
 * is tracked through getDialog().
 */
public abstract class ConnectionManager5 {
    /**
     * Set during field initialization, which runs before any subclass fields are assigned. An
     * override of createExecutor must not depend on them.
     */
    protected ThreadPoolExecutor connectionExecutor = createExecutor();

    public void resetConnections() {
        Logger.debug("Shutting down connections in progress");
        // shutdownNow interrupts running connection tasks and does not wait for them. A fresh pool
        // is then created so later startConnection calls still have an executor.
        connectionExecutor.shutdownNow();
        connectionExecutor = createExecutor();
    }

    public boolean hasActiveConnections() {
        // Only counts tasks on the current pool. Tasks left running on a pool discarded by
        // resetConnections are not counted.
        return connectionExecutor.getActiveCount() > 0;
    }

    public abstract Future startConnection(ConfigProvider connection, ConnectMode3 mode, ProgressListener progressListener);

    public abstract void closeConnectionObject(Object connectionObject);


    /**
     * Shows a {@link ConnectionDialogBase} and returns its result.
     *
     * @param parent Parent shell of the dialog
     * @return Selected connection, or null if the dialog was not confirmed
     */
    public Object showDialog(Shell parent) {
        // A dialog that is still open is cancelled before a new one is prepared, so only one is
        // tracked at a time.
        if (this.getDialog() != null) {
            Logger.warn("MODAL behavior of ConnectionManagerWindow was ignored");
            this.getDialog().cancelPressed();
        }
        try {
            prepareDialog(parent);
            // Selects the first row, or passes -1 when the list is empty.
            this.getDialog().setConnectionsAt(getConnectionList(), (getConnectionList().size() > 0) ? 0 : -1);
            int res = this.getDialog().open();
            // The dialog is checked again because it may have been cleared while open() was
            // blocking.
            return (this.getDialog() == null || res != Window.OK) ? null : this.getDialog().getResult();
        } finally {
            // Runs even if open() throws, so the dialog reference is always released.
            disposeDialog();
        }
    }

    protected abstract void prepareDialog(Shell parent);

    protected abstract void disposeDialog();

    void reloadConnections() {
        refreshView();
    }


    public abstract Object openConnection(UUID connectionId, Shell parent);

    boolean isRemovable(UUID connectionId) {
        return findConnection(connectionId) != null;
    }

    /** Opens the editor for a new connection and saves it when confirmed. */
    abstract void newConnection();

    /** Opens the editor for a saved connection; true when the edit was saved. */
    abstract boolean editConnection(UUID connectionId);

    /** Opens the editor on a copy of a saved connection and saves the copy when confirmed. */
    abstract void duplicateConnection(UUID connectionId);

    /**
     * Delete a connection and refresh the GUI view
     *
     * @param connectionId ID of the connection to remove
     */
    void removeConnection(final UUID connectionId) {
        getModel().editConnections((Consumer<ConnectionMap>) (lo) -> {
            lo.remove(connectionId);
        });
        getDialog().setConnectionsKeepSelection(getConnectionList());
    }

    void selectConnection(UUID targetConnectionId) {
        ConfigProvider connection = findConnection(targetConnectionId);
        if (getDialog() != null && connection != null) {
            getDialog().selectItems(Collections.singletonList(connection));
        }
    }

    /**
     * Moves the target connection to sit before (or, with after, just behind) the given
     * connection. Nothing is saved if either connection is not in the stored list.
     */
    void moveConnection(ConfigProvider connection, UUID targetConnectionId, boolean after) {
        List<ConfigProvider> connections = getModel().loadConnections();
        ConfigProvider targetConnection = null;
        for (ConfigProvider c : connections) {
            if (targetConnectionId.equals(c.getId())) {
                targetConnection = c;
                break;
            }
        }

        if (null == targetConnection) {
            return;
        }

        int sourceIndex = connections.indexOf(connection);
        int targetIndex = connections.indexOf(targetConnection);

        // Move the target connection next to the given connection
        if (sourceIndex >= 0 && targetIndex >= 0) {
            if (after) {
                sourceIndex++;
            }
            // Example for [A,B,C,D] with connection A, target D and after=true. Insert at 1 gives
            // [A,D,B,C,D], and removing index 4 gives [A,D,B,C].
            connections.add(sourceIndex, targetConnection);
            if (targetIndex < sourceIndex) {
                connections.remove(targetIndex); // Old entry lies before the insertion point
            } else {
                connections.remove(targetIndex + 1); // Old entry was shifted by the insertion
            }
        } else {
            return;
        }

        getModel().saveConnections(connections);
        getDialog().setConnectionsAndSelect(connections, targetConnection);
    }

    /**
     * Threads are created on demand and reused. Each gets the same fixed name.
     */
    protected ThreadPoolExecutor createExecutor() {
        return (ThreadPoolExecutor) Executors.newCachedThreadPool(runnable -> new NamedThread(runnable,
                "Connection Manager Thread"));
    }

    protected abstract VersionedFileStore getModel();

    /**
     * Returns the dialog owned by this ConnectionManager5
     *
     * @return Currently open dialog, or null if none is open
     */
    protected abstract ConnectionDialogBase getDialog();

    public void setConnections(List connections) {
        getModel().editConnections((Consumer<ConnectionMap>) (lo) -> {
            for (int i = 0; i < connections.size(); i++) {
                ConfigProvider connection = (ConfigProvider) connections.get(i);
                // Inserts at positions 0..n-1, so the given connections end up at the front in the
                // given order.
                lo.insertAt(i, connection.getId(), connection);
            }
        });
        populateView(connections);
    }

    protected void populateView(List connections) {
        ConnectionDialogBase dialog = getDialog();
        if (dialog != null) {
            dialog.setConnectionsKeepSelection(getConnectionList());
            // A null list keeps the current selection and only reloads and relays the table.
            if (connections != null) {
                dialog.selectItems(connections);
            }
            dialog.relayoutTable();
        }
    }

    protected void refreshView() {
        populateView(null);
    }

    public void addConnections(ConfigProvider... connections) {
        setConnections(Arrays.asList(connections));
    }

    public List getConnectionList() {
        return filterConnections(getModel().loadConnections());
    }

    public ConfigProvider findConnection(UUID id) {
        // Searches only the filtered list. Returns null when no connection has the id. A null id
        // throws.
        return (ConfigProvider) getConnectionList().stream()
                .filter((connection) -> id.equals(((ConfigProvider) connection).getId()))
                .findFirst().orElse(null);
    }

    /**
     * Hook for subclasses. The default returns the list unchanged.
     */
    protected List filterConnections(List connections) {
        return connections;
    }

}
