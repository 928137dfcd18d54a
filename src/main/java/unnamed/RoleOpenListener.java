/*
 * Opens the edit or view dialog for the selected role whenever the viewer reports an open event on
 * a row.
 */
package unnamed;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

class RoleOpenListener
        implements IOpenListener {
    final RoleManagementPanel panel;

    RoleOpenListener( RoleManagementPanel panel ) {
        this.panel = panel;
    }

    @Override
    public void open( OpenEvent event ) {
        panel.editSelectedRole();
    }
}
