/*
 * Reloads the collection combo whenever an entry is picked from the database combo's list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseComboListener extends SelectionAdapter {
    final PrivilegeDialog dialog;

    DatabaseComboListener(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The index is -1 when nothing in the list is selected, and then no reload happens.
        int sel = this.dialog.databaseCombo.getSelectionIndex();
        if (sel >= 0) {
            String databaseName = this.dialog.databaseCombo.getItem(sel);
            this.dialog.loadCollections(databaseName);
        }
    }
}
