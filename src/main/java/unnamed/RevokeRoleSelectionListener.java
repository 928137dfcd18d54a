/*
 * Revokes the selected roles when the context menu item fires, rechecking the remove-role button
 * so a menu opened earlier cannot act once removal is disabled.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeRoleSelectionListener extends SelectionAdapter {
    final RevokeRoleMenuListener parent;
    
    RevokeRoleSelectionListener(RevokeRoleMenuListener parent) {
        this.parent = parent;
    }    
    
    @Override
    public void widgetSelected(SelectionEvent evt) {
        if (parent.owner.removeRoleButton.isEnabled()) {
            parent.owner.removeRoles();
        }
    }
}
