/*
 * Completion callback for a reconnect started by the page. It clears the page's in-progress state,
 * reports success or failure in a dialog, and refreshes the status line.
 */
package unnamed;

class ReconnectCallback implements ConnectionRefreshListener {

    final SchemaResultPage page;

    ReconnectCallback(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void connectionRefreshed(ServerConnection oldClient,
            ServerConnection newClient) {
        // The page may have closed while connecting; touching its widgets then would throw.
        if (page.isDisposed()) {
            return;
        }
        // Re-enabled and cleared on both outcomes, so the user can retry after a failure.
        page.reconnectItem.setEnabled(true);
        page.reconnecting = false;
        // Success needs both a connection object and its underlying client.
        boolean isConnected = newClient != null
                && newClient.getClient() != null;
        if (isConnected) {
            page.owner.tabItem.getParent().redraw();
            boolean showPassword = false;
            // Rebinds the result's source to the new connection so later explores use it;
            // showPassword stays false.
            page.result.getSource().bind(
                    page.owner.controller.getWorkspace(), newClient,
                    showPassword);
            Dialogs.openInformation(
                    page.getShell(),
                    "Reconnect done",
                    "Successfully connected to "
                            + newClient.getName());
        } else {
            Dialogs.openInformation(
                    page.getShell(),
                    "Reconnect failed",
                    "Could not reconnect to "
                            + (newClient == null ? "server"
                                    : newClient.getName()));
        }
        // Runs on both outcomes so the status text matches the new connection state.
        page.updateStatus();
    }

}
