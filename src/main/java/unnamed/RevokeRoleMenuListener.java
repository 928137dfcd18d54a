/*
 * Rebuilds the roles table's context menu each time it opens. It offers one revoke item whose
 * label follows the selection count and whose enabled state mirrors the dialog's remove-role
 * button.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

class RevokeRoleMenuListener extends MenuAdapter {
    final RoleDialog owner;
    final Menu menu;
    
    RevokeRoleMenuListener(RoleDialog owner, Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }
    
    @Override
    public void menuShown(MenuEvent evt) {
        // Old items are disposed first, so repeated openings do not pile up duplicate entries.
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }

        TableItem[] selection = owner.rolesTable.getSelection();
        if (selection == null) {
            return;
        }

        ActionMenuItem openRoleItem = new ActionMenuItem(menu, SWT.NONE);
        // With one row selected the item reads Revoke Role, and with two or more it reads Revoke
        // Roles.
        openRoleItem.setText(selection.length == 1 ? "Revoke Role" : "Revoke Roles");
        openRoleItem.setEnabled(selection.length > 0);
        openRoleItem.setAccelerator(127);
        // This call sets the item's final enabled state from the button, replacing the
        // selection-count check made above.
        openRoleItem.setEnabled(owner.removeRoleButton.isEnabled());
        openRoleItem.addSelectionListener(new RevokeRoleSelectionListener(this));
    }
}
