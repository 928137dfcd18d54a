/*
 * On Enter or keypad Enter, adds the typed field through addManualField and then clears
 * manualFieldText; other keys pass through untouched.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyListener3 extends KeyAdapter {

    final FieldChooserDialog owner;

    SubmitKeyListener3(FieldChooserDialog owner) {
        this.owner = owner;
    }

    @Override public void keyPressed(KeyEvent key) {
        if (key.keyCode == SWT.CR || key.keyCode == SWT.KEYPAD_CR) {
            owner.addManualField();
            owner.manualFieldText.setText("");
        }
    }

}
