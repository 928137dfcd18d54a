/*
 * Forwards a click on the ">" push button to the dialog's assignSelected, which moves selected
 * available actions to the assigned list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AssignButtonListener extends SelectionAdapter {
    final PrivilegeDialog dialog;

    AssignButtonListener(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.dialog.assignSelected();
    }
}
