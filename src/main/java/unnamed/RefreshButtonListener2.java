/*
 * Handles a selection by calling checkSession on the role panel and then refresh, which reloads
 * the roles with no row reselected afterwards.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshButtonListener2
        extends SelectionAdapter {
    final RoleManagementPanel panel;

    RefreshButtonListener2( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.checkSession();
        panel.refresh();
    }
}
