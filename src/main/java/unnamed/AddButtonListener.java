/*
 * Handles a selection by calling checkSession on the role panel and then addRole, so the shell
 * check always runs before the add dialog opens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddButtonListener
        extends SelectionAdapter {
    final RoleManagementPanel panel;

    AddButtonListener( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.checkSession();
        panel.addRole();
    }
}
