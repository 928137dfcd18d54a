/*
 * Forwards an open (double-click) on the assigned-actions table to unassignSelected, so opening a
 * row unassigns it.
 */
package unnamed;

import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.OpenEvent;

class UnassignOpenListener implements IOpenListener {
    final PrivilegeDialog dialog;

    UnassignOpenListener(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    public void open(OpenEvent event) {
        this.dialog.unassignSelected();
    }
}
