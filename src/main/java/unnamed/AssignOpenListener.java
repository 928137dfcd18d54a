/*
 * Forwards an open (double-click) on the available-actions table to assignSelected, so opening a
 * row assigns it.
 */
package unnamed;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

class AssignOpenListener implements IOpenListener {
    final PrivilegeDialog dialog;

    AssignOpenListener(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    public void open(OpenEvent event) {
        this.dialog.assignSelected();
    }
}
