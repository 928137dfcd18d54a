/*
 * Selection listener that calls the dialog's removeRoles on each widget selection, with no check
 * of its own.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener5 extends SelectionAdapter {
    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.removeRoles();
    }
    
    DeleteSelectionListener5(RoleDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    final RoleDialog dialog;
}
