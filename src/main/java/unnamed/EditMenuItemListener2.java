/*
 * Runs editSelectedRole when the context menu's Edit or View item is chosen, reaching the role
 * panel through the menu listener's panel field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditMenuItemListener2
        extends SelectionAdapter {
    final RoleContextMenuListener menuListener;

    EditMenuItemListener2( RoleContextMenuListener menuListener ) {
        super();
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        menuListener.panel.editSelectedRole();
    }
}
