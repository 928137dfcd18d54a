/*
 * Runs on the display thread to hand the listener a fresh ServerConnection built from the stored
 * config, with null for its other two arguments, paired with the old connection it was created
 * with. connectAsync posts it with a null config after a cancelled prompt.
 */
package unnamed;

/**
 * Notifies the listener with a new, unconnected ServerConnection when
 * the connection could not be authorized.
 */
class FallbackRefreshNotifier implements Runnable {

    final ConnectionRefreshListener listener;
    final ServerConnection oldConnection;
    final ConnectionInfo config;
    final ConnectionManager3 manager;

    FallbackRefreshNotifier(ConnectionManager3 manager, ConnectionRefreshListener listener, ServerConnection oldConnection, ConnectionInfo config) {
        this.manager = manager;
        this.listener = listener;
        this.oldConnection = oldConnection;
        this.config = config;
    }

    @Override
    public void run() {
        ServerConnection newConnection = new ServerConnection(this.config, null, null);
        listener.connectionRefreshed(oldConnection, newConnection);
    }

}
