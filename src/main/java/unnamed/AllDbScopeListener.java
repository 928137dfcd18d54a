/*
 * Switches a role dialog's grantee list to cover all databases when its scope control is selected:
 * it relabels the list first, then asks the owner to reload with true.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Label;

class AllDbScopeListener extends SelectionAdapter {
    final RoleDialog owner;
    final Label label;
    
    AllDbScopeListener(RoleDialog owner, Label label) {
        this.owner = owner;
        this.label = label;
    }
    
    @Override
    public void widgetSelected(SelectionEvent evt) {
        label.setText("Users in all DBs who have been granted this role:");
        owner.loadGrantees(true);
    }
}
