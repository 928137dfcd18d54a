/*
 * Runs removeSelectedRoles when the context menu's Remove item is chosen, reaching the role panel
 * through the menu listener's panel field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveMenuItemListener
        extends SelectionAdapter {
    final RoleContextMenuListener menuListener;

    RemoveMenuItemListener( RoleContextMenuListener menuListener ) {
        super();
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected( SelectionEvent e ) {
        menuListener.panel.removeSelectedRoles();
    }
}
