/*
 * Selection handler for the Grant Roles button that opens the dialog's role picker and adds the
 * chosen roles to the user.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GrantRolesListener extends SelectionAdapter
{
    final UserEditDialog dialog;

    GrantRolesListener(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.dialog.grantRoles();
    }
}
