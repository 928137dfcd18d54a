/*
 * Reloads the roles through the panel's refresh whenever the filter combo changes, so the new
 * filter takes effect at once.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RoleFilterListener
        extends SelectionAdapter {
    final RoleManagementPanel panel;

    RoleFilterListener( RoleManagementPanel panel ) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        panel.refresh();
    }
}
