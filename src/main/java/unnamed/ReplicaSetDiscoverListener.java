/*
 * Handles the Discover button. With at least one seed member, it reads the dialog fields, starts
 * replica set discovery through the connection manager and waits for the result on a background
 * thread. The result is applied to the member list on the UI thread, the controls are re-enabled,
 * and the discovery connection is then closed on another thread.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Listener for the "Discover" button of the ConnectionDialog.
 *
 */
class ReplicaSetDiscoverListener extends SelectionAdapter {

    private final ConnectionDialog dialog;

    ReplicaSetDiscoverListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (dialog.members.size() == 0) {
            MessageDialog.openInformation(dialog.getShell(), "Discover Replica Set Members", "The Replica Set Discovery feature needs at least one seed server to work." + "\n\n" + "Please add at least one replica set member to the list.");
            return;
        }
        // Controls stay disabled until discovery finishes; every exit after this point must
        // re-enable them, including a readFields failure, which returns early.
        dialog.setControlsEnabled(false);
        // setBusy is called with false here and with true on each path that re-enables the
        // controls, so the two always pair up.
        ConnectionDialog.setBusy(dialog, false);
        try {
            dialog.readFields();
        } catch (Exception e1) {
            dialog.showError(e1);
            dialog.setControlsEnabled(true);
            ConnectionDialog.setBusy(dialog, true);
            return;
        }
        final ProgressMonitor monitor = dialog.createTester();
        monitor.start("Discovering Replica Set members", dialog.buildConfig().getName());
        final Future<ServerConnection> discoverResult = dialog.connectionManager.discoverReplicaSet(dialog.buildConfig(), monitor);
        // A null future means discovery did not start. The dialog then gets a null member source
        // and is re-enabled at once.
        if (discoverResult != null) {
            final Thread connectWaiter = new NamedThread(() -> {
                ServerConnection serverConnection = null;
                try {
                    // The blocking get runs off the UI thread. Cancellation, failure or
                    // interruption is logged and leaves the result null.
                    serverConnection = discoverResult.get();
                } catch (CancellationException | ExecutionException | InterruptedException e2) {
                    Logger.debug(e2);
                }
                final ServerConnection result = serverConnection;
                // Widget updates must run on the SWT display thread, so they are queued with
                // asyncExec.
                Display.getDefault().asyncExec(() -> {
                    dialog.setMembersFrom(result);
                    dialog.setControlsEnabled(true);
                    ConnectionDialog.setBusy(dialog, true);
                    // Closing runs on its own thread so the UI thread does not wait for it.
                    new NamedThread(() -> dialog.connectionManager.closeConnection(result), "Connection Dialog: close discovery connection").start();
                });
            } ,"Connection Dialog: show discovery results");
            // Cancelling the monitor interrupts the waiter. Its get then throws
            // InterruptedException, and the dialog is restored with a null result.
            monitor.setCancelCallback(connectWaiter::interrupt);
            connectWaiter.start();
        }
        else {
            dialog.setMembersFrom(null);
            dialog.setControlsEnabled(true);
            ConnectionDialog.setBusy(dialog, true);
        }
    }
}
