/*
 * Handles the open item of the grantee context menu by reaching the role dialog through the menu
 * listener and editing the selected grantee.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenUserMenuListener extends SelectionAdapter {
    final UserMenuListener parent;
    
    OpenUserMenuListener(UserMenuListener parent) {
        this.parent = parent;
    }    

    @Override
    public void widgetSelected(SelectionEvent evt) {
        parent.owner.editGrantee();
    }
}
