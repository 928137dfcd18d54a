/*
 * Recomputes the panel's button labels and enabled states whenever the role viewer's selection
 * changes.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class RoleSelectionListener
        implements ISelectionChangedListener {
    final RoleManagementPanel panel;

    RoleSelectionListener( RoleManagementPanel panel ) {
        this.panel = panel;
    }

    @Override
    public void selectionChanged( SelectionChangedEvent event ) {
        panel.updateButtonStates();
    }
}
