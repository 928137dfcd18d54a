/*
 * Calls checkSession on the role panel whenever the role table gains focus, passing the panel's
 * shell to the connection manager.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RoleFocusListener
        extends FocusAdapter {
    final RoleManagementPanel panel;

    RoleFocusListener( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void focusGained( FocusEvent event ) {
        panel.checkSession();
    }
}
