/*
 * Handles a selection by calling checkSession on the role panel and then removeSelectedRoles, so
 * the shell check always runs before the removal prompts.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveButtonListener2
        extends SelectionAdapter {
    final RoleManagementPanel panel;

    RemoveButtonListener2( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.checkSession();
        panel.removeSelectedRoles();
    }
}
