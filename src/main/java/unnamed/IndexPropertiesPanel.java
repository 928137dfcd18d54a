/*
 * Shows one index's properties as an expanded tree and supplies a colour for it. refresh hands
 * loading to documentOps along with this view. getColor looks the colour up by database,
 * collection group, namespace and index name.
 */
package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

public class IndexPropertiesPanel extends ServerStatusBaseView implements ColorSupplier {

    protected String indexName;

    public IndexPropertiesPanel(Composite parent, AppWindow app, ServerConnection connection, String indexName) {
        super(parent, app, connection);

        this.indexName = indexName;

        titleLabel.setText("Index Properties: " + indexName);
    }

    @Override
    public void refresh() {
        if (busy) {
            Dialogs.openInformation(this.getShell(), "Busy", "Previous operation still running!");
            return;
        }

        // This view is passed to the loader along with the connection, database, collection and
        // index name.
        documentOps.loadIndexProperties(connection, database, collection, indexName, this);
        setBusyStatus("Reading index properties", true, false);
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

    @Override
    public Color getColor() {
        // System collections use the "$System" group and all others use "$Collections". For
        // example, a regular collection's index is keyed by its database, "$Collections", its
        // namespace and indexName.
        String target = ServerConnection.isSystemCollection(getDatabase(), getNamespace()) ? "$System" : "$Collections";
        return getClient().getColorStore().getColor(getDatabase(), target, getNamespace(), indexName);
    }
}
