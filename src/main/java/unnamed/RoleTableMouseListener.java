/*
 * Double-clicking anywhere in the role table confirms the dialog, the same as pressing its OK
 * button.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class RoleTableMouseListener extends MouseAdapter {
    final RoleSelectionDialog dialog;

    RoleTableMouseListener(RoleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void mouseDoubleClick(MouseEvent mouseEvent) {
        dialog.okPressed();
    }
}
