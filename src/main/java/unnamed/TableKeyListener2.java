/*
 * Delete removes the dialog's selected fields through removeSelectedFields, and MOD1+A selects
 * every item in chosenTree. Both set doit to false so the key's default handling is cancelled.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyListener2 extends KeyAdapter {

    final FieldChooserDialog owner;

    TableKeyListener2(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void keyPressed(KeyEvent keyEvent) {

        if (keyEvent.keyCode == SWT.DEL) {
            owner.removeSelectedFields();
            keyEvent.doit = false;
        } else if (keyEvent.keyCode == 'a' && ((keyEvent.stateMask & SWT.MOD1) > 0)) {
            owner.chosenTree.selectAll();
            keyEvent.doit = false;
        }

    }

}
