/*
 * Lets the Delete key remove the selected grantees in a role dialog; every other key press falls
 * through the switch and is ignored.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class DeleteKeyListener4 extends KeyAdapter {
    final RoleDialog owner;

    DeleteKeyListener4(RoleDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public void keyPressed(KeyEvent evt) {
        switch (evt.keyCode) {
            case SWT.DEL:
                owner.removeGrantees();
                break;
        }
    }    
}
