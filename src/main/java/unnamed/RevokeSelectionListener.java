/*
 * Menu item handler that removes the selected roles, reaching the dialog through the owning menu
 * listener's dialog field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RevokeSelectionListener extends SelectionAdapter
{
    final RevokeMenuListener parent;

    RevokeSelectionListener(RevokeMenuListener parent) {
        this.parent = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.parent.dialog.removeSelectedRoles();
    }
}
