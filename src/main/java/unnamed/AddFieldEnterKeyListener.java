/*
 * Key listener on the add-field name box: pressing Enter (SWT.CR) moves focus to the dialog's
 * focusControl when one is set; other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class AddFieldEnterKeyListener extends KeyAdapter {
    final AddFieldDialog dialog;

    AddFieldEnterKeyListener(AddFieldDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR) {
            if (dialog.focusControl != null) {
                dialog.focusControl.setFocus();
            }
        }
    }
}
