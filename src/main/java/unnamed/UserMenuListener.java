/*
 * Rebuilds the grantees table's context menu each time it opens, with an Open User item and a
 * Remove item. Both items hand their action to the role dialog through small child listeners that
 * reach it via this listener's owner field.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

class UserMenuListener extends MenuAdapter {
    final RoleDialog owner;    
    final Menu menu;
    
    UserMenuListener(RoleDialog owner, Menu menu) {
        this.owner = owner;
        this.menu = menu;
    }
    
    @Override
    public void menuShown(MenuEvent evt) {
        // Existing items are disposed first, otherwise each opening would append another pair.
        MenuItem[] items = menu.getItems();
        for (MenuItem item : items) {
            item.dispose();
        }

        TableItem[] selection = owner.granteesTable.getSelection();
        if (selection == null) {
            return;
        }

        ActionMenuItem openRoleItem = new ActionMenuItem(menu, SWT.NONE);
        openRoleItem.setText("Open User...");
        // Open needs exactly one row, while Remove accepts any non-empty selection; with two rows
        // selected, Open is disabled and Remove stays enabled.
        openRoleItem.setEnabled(selection.length == 1);
        openRoleItem.addSelectionListener(new OpenUserMenuListener(this));

        ActionMenuItem removeItem = new ActionMenuItem(menu, SWT.NONE);
        removeItem.setText("Remove");
        removeItem.setEnabled(selection.length > 0);
        removeItem.setAccelerator(127);
        removeItem.addSelectionListener(new RemoveUserMenuListener(this));
    }
}
