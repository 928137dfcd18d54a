/*
 * Context menu action that checks every selected row of the import table so those rows are
 * included in the import.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener extends SelectionAdapter {

    final ImportConnectionsDialog dialog;

    SelectAllListener(ImportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.setSelectedChecked(true);
    }
}
