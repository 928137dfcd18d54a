package unnamed;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;

/**
 * Shows the properties of one named index and supplies the colour for it.
 */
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

        // This view is passed to the loader along with the session, database, collection and index
        // name.
        indexLoader.loadIndexProperties(session, database, collection, indexName, this);
        showProgress("Reading index properties", true, false);
        loaded = false;
    }

    @Override
    public void onDocumentShown(QueryResult documents, boolean finished) {
        if (isDisposed()) {
            return;
        }

        super.onDocumentShown(documents, finished);

        panel.getTreePanel().getTreeViewer().expandAll();
    }

    @Override
    public Color getColor() {
        // System collections use the "$System" group, all other collections "$Collections".
        String target = ServerConnection.isSystemCollection(getDatabase(), getNamespace()) ? "$System" : "$Collections";
        return getClient().getColorStore().getColor(getDatabase(), target, getNamespace(), indexName);
    }
}
