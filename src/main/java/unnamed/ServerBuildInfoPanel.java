/*
 * Shows the server's build information as an expanded tree. refresh asks the operation service for
 * it in the background. Both callbacks skip their work once the display is disposed; otherwise
 * they continue on the UI thread and show the result or the error.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ServerBuildInfoPanel extends ServerStatusBaseView {

    public ServerBuildInfoPanel(Composite parent, AppWindow app, ServerConnection connection) {
        super(parent, app, connection);
        titleLabel.setText("Server Build Info");
    }

    @Override
    public void refresh() {
        if (busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }

        final Display display = getDisplay();

        // Unlike the database and collection loads, this request needs only the connection, and
        // its success callback returns nothing.
        connection.getOperationService().loadServerBuildInfo(connection, result -> {
            if (display.isDisposed()) {
                return;
            }

            display.asyncExec(() -> {
                // The read is over: the busy state ends before the result is shown.
                onChanged();
                clearResults();
                onDocumentShown(result, false);
            });
        }, ex -> {
            if (display.isDisposed()) {
                return;
            }

            display.asyncExec(() -> {
                showError("Server Build Info", ex);
                onChanged();
                // Old results are cleared on failure as well, so no earlier build info stays on
                // screen beside the error.
                clearResults();
            });
        });
        setBusyStatus("Reading server build info", true, false);
        needsRefresh = true;
    }

    @Override
    public void onDocumentShown(QueryResult documents, boolean finished) {
        if (isDisposed()) {
            return;
        }

        super.onDocumentShown(documents, finished);

        resultController.getTreePanel().getTreeViewer().expandAll();
    }
}
