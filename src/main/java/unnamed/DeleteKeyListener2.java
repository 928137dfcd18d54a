/*
 * Key handler on the roles table: the key with SWT code 127 (Delete) removes the selected roles
 * from the edited user.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener2 extends KeyAdapter
{
    final UserEditDialog dialog;

    DeleteKeyListener2(UserEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if(event.keyCode == 127) {
            this.dialog.removeSelectedRoles();
        }
    }
}
