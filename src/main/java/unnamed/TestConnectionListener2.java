/*
 * Tests the connection settings entered in the dialog. It disables the dialog's actions, validates
 * the fields, shows a cancellable progress monitor and submits a test connect. A background thread
 * then waits for the result, closes any connection it got and re-enables the actions on the UI
 * thread.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;

class TestConnectionListener2 extends SelectionAdapter {
    final ConnectionDialog owner;

    TestConnectionListener2(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        this.owner.setActionsEnabled(false);
        try {
            this.owner.readFields();
        } catch (Exception e) {
            this.owner.showError(e);
            // The actions were disabled above, so this error path must re-enable them before
            // returning.
            this.owner.setActionsEnabled(true);

            return;
        }

        ProgressMonitor progress = new ProgressMonitor(this.owner.getShell(), true);
        progress.addCancelListener(this.owner.connectionManager::resetConnections);
        progress.addCloseListener(() -> Display.getDefault().asyncExec(() -> {
                    this.owner.setActionsEnabled(true);
                    ConnectionDialog.setUiEnabled(this.owner, true);
               }));
        progress.start("Testing connection", this.owner.buildConfig().getName());

        Future connectFuture = this.owner.connectionManager.submitConnect(this.owner.buildConfig(),
                ConnectMode3.TEST_CONNECTION, progress);
        // A null future means nothing was submitted, so the actions are re-enabled at once.
        if (connectFuture == null) {
            this.owner.setActionsEnabled(true);
        } else {
            Thread thread = new NamedThread(
                    () -> {
                        try {
                           // get() blocks this worker thread, not the UI thread; the connection
                           // only proves that one could be opened, so it is closed straight away.
                           ServerConnection connection = (ServerConnection) connectFuture.get();
                           if (connection != null) {
                               connection.close();
                           }
                        }
                        catch (CancellationException | ExecutionException | InterruptedException ignored
                        ) {
                        }
                        // UI changes must run on the display thread, and this line is reached
                        // after success, failure or cancellation alike.
                        Display.getDefault().asyncExec(() -> this.owner.setActionsEnabled(true));
                    },
                    "ConnectionDialog::TestConnection.getConnection");

            // Cancelling also interrupts the waiting thread, which ends get() with an
            // InterruptedException.
            progress.addCancelListener(thread::interrupt);
            thread.start();
        }
    }
}
