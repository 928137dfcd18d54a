/*
 * Removes the selected grantees from the role dialog when its control is selected, the same action
 * the Delete key triggers.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveRoleSelectionListener extends SelectionAdapter {
    final RoleDialog owner;
    
    RemoveRoleSelectionListener(RoleDialog owner) {
        this.owner = owner;
    }    
    
    @Override
    public void widgetSelected(SelectionEvent evt) {
        owner.removeGrantees();
    }
}
