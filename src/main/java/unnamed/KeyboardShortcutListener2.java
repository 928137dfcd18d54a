/*
 * Enter or keypad Enter adds the dialog's selected fields. MOD1+A (Ctrl, or Command on Mac)
 * selects every item in discoveredTree.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyboardShortcutListener2 extends KeyAdapter {

    final FieldChooserDialog owner;

    KeyboardShortcutListener2(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void keyPressed(KeyEvent keyEvent) {

        if (keyEvent.keyCode == SWT.CR || keyEvent.keyCode == SWT.KEYPAD_CR) {
            owner.addSelectedFields();
        } else if (keyEvent.keyCode == 'a' && ((keyEvent.stateMask & SWT.MOD1) > 0)) {
            owner.discoveredTree.selectAll();
            // Cancels the key's default handling so the widget does not also act on the A
            // keystroke.
            keyEvent.doit = false;
        }

    }

}
