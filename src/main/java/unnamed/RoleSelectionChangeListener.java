/*
 * Keeps the role dialog's grantee buttons in step with the viewer selection by asking the dialog
 * to update them on every change.
 */
package unnamed;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;

class RoleSelectionChangeListener implements ISelectionChangedListener {
    final RoleDialog owner;

    RoleSelectionChangeListener(RoleDialog owner) {
        this.owner = owner;
    }

    @Override
    public void selectionChanged(SelectionChangedEvent e) {
        owner.updateGranteeButtons();
    }
}
