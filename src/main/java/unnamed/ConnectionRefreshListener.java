package unnamed;

/**
 * Callback invoked when a connection is refreshed.
 */
public interface ConnectionRefreshListener {

    public void connectionRefreshed(ServerConnection oldConnection, ServerConnection newConnection);

}
