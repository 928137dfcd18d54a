/*
 * Runs on the display thread after refreshConnection posts it, passing the captured old and new
 * connections to the listener; the new one is the same as the old after a successful refresh, or
 * null when the reconnect also failed.
 */
package unnamed;

/**
 * Notifies the listener about the outcome of a connection refresh.
 */
class RefreshNotifier implements Runnable {

    final ConnectionRefreshListener listener;
    final ServerConnection oldConnection;
    final ServerConnection newConnection;
    final ConnectionManager3 manager;

    RefreshNotifier(ConnectionManager3 manager, ConnectionRefreshListener listener, ServerConnection oldConnection, ServerConnection newConnection) {
        this.manager = manager;
        this.listener = listener;
        this.oldConnection = oldConnection;
        this.newConnection = newConnection;
    }

    @Override
    public void run() {
        listener.connectionRefreshed(oldConnection, newConnection);
    }

}
