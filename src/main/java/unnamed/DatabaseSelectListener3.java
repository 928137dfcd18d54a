/*
 * Reacts to a new choice in the role dialog's database combo by loading, or showing from cache,
 * the roles of that database.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseSelectListener3 extends SelectionAdapter {

    final RoleSelectionDialog dialog;

    DatabaseSelectListener3(RoleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateRolesForSelectedDatabase();
    }
}
