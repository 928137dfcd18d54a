/*
 * Context menu action of the export table that drops the selected rows from the list of
 * connections to export.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectedListener extends SelectionAdapter {

    final ExportConnectionsDialog dialog;

    RemoveSelectedListener(ExportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        dialog.removeSelected();
    }
}
