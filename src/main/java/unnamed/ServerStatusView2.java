/*
 * Server status view that fetches the status document asynchronously and shows it with the tree
 * fully expanded. refresh refuses to start while a previous operation is busy, then asks the
 * operation service to load the status. The result and error callbacks both return early once the
 * display is disposed, and otherwise move their work to the UI thread with asyncExec. The busy
 * status is set right after the request is issued.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ServerStatusView2 extends ServerStatusBaseView {

    public ServerStatusView2(Composite parent, AppWindow connection, ServerConnection connectionModel) {
        super(parent, connection, connectionModel);
        this.titleLabel.setText("Server Status");
    }

    @Override
    public void refresh() {
        if (busy) {
            Dialogs.openInformation(getShell(), "Busy","Previous operation still running!");
            return;
        }
        final Display d = getDisplay();
        connection.getOperationService().loadServerStatus(connection, result -> {
            if (d.isDisposed()) {
                return;
            }
            d.asyncExec(() -> {
                onChanged();
                onDocumentShown(result, false);
            });
        }, error -> {
            if (d.isDisposed()) {
                return;
            }
            d.asyncExec(() -> {
                reportError("Server Status", error);
                onChanged();
            });
        });
        setBusyStatus("Reading server status", true, false);
        this.needsRefresh = false;
    }

    @Override
    public void onDocumentShown(QueryResult result, boolean isFresh) {
        if (isDisposed()) return;
        super.onDocumentShown(result, isFresh);
        // Expands after the superclass has filled the tree, so every nested field of the new
        // document is visible.
        resultController.getTreeView().getTreeViewer().expandAll();
    }
}
