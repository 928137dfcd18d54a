/*
 * Key listener that removes the selected roles when Delete is pressed, but only while the dialog's
 * remove button is enabled.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener3 extends KeyAdapter {
    @Override
    public void keyPressed(KeyEvent e) {
        // 127 is the Delete key
        if (e.keyCode == 127) {
            // The button's enabled state is the guard, so the key does nothing whenever the button
            // could not be clicked.
            if (!dialog.removeRoleButton.isEnabled()) {
                return;
            }
            
            dialog.removeRoles();
        }
    }
    
    DeleteKeyListener3(RoleDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    final RoleDialog dialog;
}
