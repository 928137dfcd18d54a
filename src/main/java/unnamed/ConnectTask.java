/*
 * Runs one connect attempt off the UI thread through the manager's connect, then posts the outcome
 * to the shell's display thread: an error notifier carrying the exception, or a success notifier
 * carrying the new connection. Nothing runs if the shell is null or already disposed, and the
 * listener then gets no callback.
 */
package unnamed;

import org.eclipse.swt.widgets.Shell;

/**
 * Makes the connection on a background thread, then notifies
 * the UI when the operation completes.
 */
class ConnectTask implements Runnable {

    final Shell shell;
    final ConnectionInfo config;
    final ConnectionRefreshListener listener;
    /**
     * Handed to the listener as the old connection; connectById passes null here, while
     * connectAsync passes a placeholder.
     */
    final ServerConnection connection;
    final ConnectionManager3 manager;

    ConnectTask(ConnectionManager3 manager, Shell shell, ConnectionInfo config, ConnectionRefreshListener listener, ServerConnection connection) {
        this.manager = manager;
        this.shell = shell;
        this.config = config;
        this.listener = listener;
        this.connection = connection;
    }

    @Override
    public void run() {

        if ((shell != null) && (!shell.isDisposed())) {

            ServerConnection serverConnection = null;

            try {
                serverConnection = manager.connect(this.config);
            } catch (ConnectionException ce) {
                shell.getDisplay().asyncExec(new ConnectErrorNotifier(this, ce));
                // Returning keeps the success notifier from also being posted after a failure.
                return;
            }

            shell.getDisplay().asyncExec(new ConnectSuccessNotifier(this, serverConnection));
        }
    }

}
