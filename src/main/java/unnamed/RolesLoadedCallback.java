/*
 * Completion handler for one asynchronous role query. It caches the returned list under its
 * database name, and shows the list only if the combo still names that database. A disposed table
 * makes it do nothing.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.List;

class RolesLoadedCallback implements Function<List, Void> {
    final String dbName;
    final RoleSelectionDialog dialog;

    RolesLoadedCallback(RoleSelectionDialog dialog, String dbName) {
        this.dialog = dialog;
        this.dbName = dbName;
    }

    @Override
    public Void apply(List list) {
        if (dialog.roleTable.isDisposed()) {
            return null;
        }
        dialog.rolesByDatabase.put(dbName, (List) list);
        if (dialog.databaseCombo.getText().trim().equals(dbName)) {
            dialog.showRoles(dbName);
        }
        return null;
    }
}
