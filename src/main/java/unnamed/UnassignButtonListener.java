/*
 * Forwards a click on the "<" push button to unassignSelected, which returns selected assigned
 * actions to the available list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UnassignButtonListener extends SelectionAdapter {
    final PrivilegeDialog dialog;

    UnassignButtonListener(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.dialog.unassignSelected();
    }
}
