/*
 * Rebuilds the roles table's context menu each time it opens, so it holds a single Revoke Roles
 * item that is enabled only while rows are selected.
 */
package unnamed;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

class RevokeMenuListener extends MenuAdapter
{
    final Menu menu;
    final UserEditDialog dialog;

    RevokeMenuListener(UserEditDialog dialog, Menu menu) {
        this.dialog = dialog;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent event) {
        MenuItem[] items = this.menu.getItems();
        MenuItem[] oldItems = items;
        int count = items.length;

        MenuItem rtn;
        // Old items are disposed first; without this, each opening would add another Revoke Roles
        // entry.
        for(int i = 0; i < count; ++i) {
            rtn = oldItems[i];
            rtn.dispose();
        }

        rtn = new ActionMenuItem(this.menu, 0);
        rtn.setText("Revoke Roles");
        // 127 is the Delete key code, the same key the table's key handler reacts to.
        rtn.setAccelerator(127);
        TableItem[] selection = this.dialog.rolesTable.getSelection();
        rtn.setEnabled(selection != null && selection.length > 0);
        rtn.addSelectionListener(new RevokeSelectionListener(this));
    }
}
