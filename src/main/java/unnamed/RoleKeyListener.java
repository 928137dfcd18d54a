/*
 * Removes the selected roles when Delete is pressed on the role table and ignores all other keys;
 * unlike the Remove button, it does not call checkSession first.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleKeyListener
        extends KeyAdapter {
    final RoleManagementPanel panel;

    RoleKeyListener( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void keyPressed( KeyEvent e ) {
        if( e.keyCode == SWT.DEL ) {
            panel.removeSelectedRoles();
        }
    }
}
