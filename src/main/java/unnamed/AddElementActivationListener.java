/*
 * Shell listener for the add-element dialog: each time the dialog's shell is activated, it gives
 * keyboard focus to the dialog's focusControl, if one is set.
 */
package unnamed;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class AddElementActivationListener extends ShellAdapter {
    final AddElementDialog dialog;

    AddElementActivationListener(AddElementDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void shellActivated(ShellEvent e) {
        super.shellActivated(e);
        if (dialog.focusControl != null) {
            dialog.focusControl.setFocus();
        }
    }
}
