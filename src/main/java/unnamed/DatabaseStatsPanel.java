/*
 * Shows the open database's statistics as one expanded tree. refresh requests the stats in the
 * background. The callbacks check the display, then on the UI thread they end the busy state and
 * clear old results. A result is wrapped in a query holder named "(1) {database stats}" for
 * onDocumentShown; a failure is shown as an error.
 */
package unnamed;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class DatabaseStatsPanel extends ServerStatusBaseView {

    public DatabaseStatsPanel(Composite parent, AppWindow app, ServerConnection connection) {
        super(parent, app, connection);
        titleLabel.setText("Database Statistics");
    }

    @Override
    public void refresh() {
        if (busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }

        final Display display = getDisplay();
        connection.getOperationService().loadDatabaseStats(connection, database,
                node -> {
                    if (display.isDisposed()) {
                        return null;
                    }

                    display.asyncExec(() -> {
                        // The read is over: the busy state ends before the result is shown.
                        onChanged();
                        clearResults();

                        // The holder records both database and collection, and the node is added
                        // as received, with no value formatting.
                        final QueryDetails details = new QueryDetails(database, collection);
                        final QueryDetailsHolder holder = new QueryDetailsHolder(details);
                        holder.addResult(node);
                        node.setName("(1) {database stats}");
                        onDocumentShown(holder, false);
                    });

                    return null;
                }, ex -> {
                    // Failures also go through asyncExec so that showError and onChanged run on
                    // the UI thread. The display check avoids queuing onto a closed display.
                    if (display.isDisposed()) {
                        return;
                    }

                    display.asyncExec(() -> {
                        showError("Database Statistics", ex);
                        onChanged();
                    });
                }
        );
        setBusyStatus("Reading statistics", true, false);
        needsRefresh = true;
    }

    @Override
    public void onDocumentShown(QueryResult documents, boolean finished) {
        if (isDisposed()) {
            return;
        }

        super.onDocumentShown(documents, finished);

        // Expands every node after the base view has shown the tree.
        resultController.getTreePanel().getTreeViewer().expandAll();
    }
}
