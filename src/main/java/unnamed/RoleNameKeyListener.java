/*
 * Key listener on the role name field: pressing Enter or keypad Enter confirms the role selection
 * dialog exactly as the OK button would.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleNameKeyListener extends KeyAdapter {
    final RoleSelectionDialog dialog;

    RoleNameKeyListener(RoleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            dialog.okPressed();
        }
    }
}
