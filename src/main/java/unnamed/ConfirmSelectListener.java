/*
 * Selection listener that, once its widget is selected, asks the owning user edit dialog to remove
 * the roles currently selected there.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmSelectListener extends SelectionAdapter {
    final UserEditDialog dialog;

    ConfirmSelectListener(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.removeSelectedRoles();
    }
}
