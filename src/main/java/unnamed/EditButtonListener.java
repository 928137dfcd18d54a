/*
 * Handles a selection by calling checkSession on the role panel and then editSelectedRole, so the
 * shell check always runs before a role dialog opens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditButtonListener
        extends SelectionAdapter {
    final RoleManagementPanel panel;

    EditButtonListener( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.checkSession();
        panel.editSelectedRole();
    }
}
