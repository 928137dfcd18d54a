package unnamed;

/**
 * Async task, posted back to the UI when a
 * connection attempt fails on a background thread.
 */
class ConnectErrorNotifier implements Runnable {

    final ConnectionException error;
    final ConnectTask task;

    ConnectErrorNotifier(ConnectTask task, ConnectionException ce) {
        this.task = task;
        this.error = ce;
    }

    @Override
    public void run() {
        // The error dialog opens first, then the listener gets an unconnected replacement
        // connection.
        Dialogs.showErrorWithException(task.shell, "Connection Error", "Failed to connect to " + this.task.config, this.error);
        this.task.listener.connectionRefreshed(this.task.connection, new ServerConnection(task.config, null, null));
    }
}
