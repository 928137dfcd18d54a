/*
 * Backs the Remove item of the grantee context menu, reaching the role dialog through its parent
 * menu listener to remove the selected grantees.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveUserMenuListener extends SelectionAdapter {
    final UserMenuListener parent;
    
    RemoveUserMenuListener(UserMenuListener parent) {
        this.parent = parent;
    }    

    @Override
    public void widgetSelected(SelectionEvent evt) {
        parent.owner.removeGrantees();
    }
}
