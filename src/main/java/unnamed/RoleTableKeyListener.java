/*
 * Key listener on the role table: pressing Enter or keypad Enter confirms the dialog with the
 * highlighted roles plus any typed name.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class RoleTableKeyListener extends KeyAdapter {
    final RoleSelectionDialog dialog;

    RoleTableKeyListener(RoleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            dialog.okPressed();
        }
    }
}
