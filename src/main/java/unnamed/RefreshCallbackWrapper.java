/*
 * Registers a newly opened connection that has a client in the counter's map with a count of 1,
 * then notifies the wrapped listener.
 */
package unnamed;

class RefreshCallbackWrapper implements ConnectionRefreshListener {
    final ConnectionRefreshListener callback;

    final ConnectionRefCounter owner;

    RefreshCallbackWrapper(ConnectionRefCounter counter, ConnectionRefreshListener callback) {
        super();
        this.owner = counter;
        this.callback = callback;
    }

    @Override
    public void connectionRefreshed(ServerConnection oldServerConnection, ServerConnection newServerConnection) {
        // A connection without a client is still passed on but is not tracked, so a later release
        // of it returns 0 and closes nothing.
        if (newServerConnection.getClient() != null) {
            this.owner.connections.put(newServerConnection, new RefCountEntry(this.owner));
        }

        this.callback.connectionRefreshed(oldServerConnection, newServerConnection);
    }
}
