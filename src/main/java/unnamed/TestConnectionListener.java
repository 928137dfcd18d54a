/*
 * Handles the Test Connection button: it disables the dialog's buttons, saves the editors into the
 * working copy only, and asks the manager to open a test connection with a progress dialog. A
 * background thread waits for the connection, closes it and then re-enables the buttons on the UI
 * thread.
 */
package unnamed;

import java.util.concurrent.Future;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

class TestConnectionListener extends SelectionAdapter {
    final SqlConnectionDialog dialog;

    TestConnectionListener(SqlConnectionDialog owner) {
        super();
        this.dialog = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setButtonsEnabled(false);
        // Each path ends by running this, either directly or through asyncExec, so the buttons
        // come back after success, failure or a null task.
        final Runnable doneCallback = () -> dialog.setButtonsEnabled(true);

        try {
            dialog.save(false);

            final ProgressMonitor progressDialog = new ProgressMonitor(
                    dialog.getShell(), true);

            // This reset is replaced below by interrupting the waiting thread once that thread
            // exists.
            progressDialog.setCancelCallback(dialog.manager::resetConnections);
            progressDialog.setDoneCallback(
                    () -> Display.getDefault().asyncExec(doneCallback));

            progressDialog.start("Testing connection", dialog.settings.getName());

            final Future<?> task = dialog.manager.startConnection(
                    dialog.settings, ConnectMode3.TEST_CONNECTION, progressDialog);

            if (task == null) {
                doneCallback.run();
                return;
            }

            // Waits for the test connection off the UI thread and closes it right away.
            final NamedThread thread = new NamedThread(() -> {
                // The connection is closed as soon as get returns; failures, including
                // interruption, are only logged at debug level.
                try (QueryExecution connection = (QueryExecution) task.get()) {} catch (Exception ex) {
                    Logger.debug(ex);
                }

                Display.getDefault().asyncExec(doneCallback);
            }, "SqlConnectionDialog::TestConnection.getConnection");

            progressDialog.setCancelCallback(thread::interrupt);
            thread.start();
        } catch (Exception ex) {
            Dialogs.showError(dialog.getShell(), "Test Connection", ex);
            doneCallback.run();
        }
    }
}
