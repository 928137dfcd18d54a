/*
 * Selection listener that calls the dialog's editGrantee on each widget selection, with no check
 * of its own.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener6 extends SelectionAdapter {
    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.editGrantee();
    }
    
    RefreshSelectionListener6(RoleDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    final RoleDialog dialog;
}
