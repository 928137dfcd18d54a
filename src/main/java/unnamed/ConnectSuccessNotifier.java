package unnamed;

/**
 * Async task, posted back to the UI when a
 * connection attempt succeeds on a background thread.
 */
class ConnectSuccessNotifier implements Runnable {

    final ServerConnection connection;
    final ConnectTask task;

    ConnectSuccessNotifier(ConnectTask task, ServerConnection connection) {
        this.task = task;
        this.connection = connection;
    }

    @Override
    public void run() {
        // The listener gets the placeholder from the request and the live connection.
        this.task.listener.connectionRefreshed(this.task.connection, this.connection);
    }
}
