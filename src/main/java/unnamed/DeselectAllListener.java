/*
 * Context menu action that unchecks every selected row of the import dialog's connection table and
 * leaves unselected rows as they are.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeselectAllListener extends SelectionAdapter {

    final ImportConnectionsDialog dialog;

    DeselectAllListener(ImportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        dialog.setSelectedChecked(false);
    }
}
