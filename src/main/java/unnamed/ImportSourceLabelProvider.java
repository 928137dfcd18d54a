/*
 * Supplies the text of the import table's Source column: the connection's source name, or the
 * application's own label when there is no source or its name is empty.
 */
package unnamed;

import org.eclipse.jface.viewers.ColumnLabelProvider;

class ImportSourceLabelProvider extends ColumnLabelProvider {

    final ImportConnectionsDialog dialog;

    ImportSourceLabelProvider(ImportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public String getText(Object element) {
        // Any element that is not a ConnectionInfo gets an empty cell.
        if (element == null || !(element instanceof ConnectionInfo)) {
            return "";
        }

        ConnectionSource2 source = ((ConnectionInfo) element).getSslMode();
        String name = source != null ? source.getSourceName() : "";
        if (name.isEmpty()) {
            return "Acme Client";
        }
        return name;
    }
}
