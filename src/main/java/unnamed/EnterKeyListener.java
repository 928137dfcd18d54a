/*
 * Opens the match dialog when Enter is pressed in the document table.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener extends KeyAdapter {
    final DocumentTable owner;

    EnterKeyListener(DocumentTable owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Accepts both the main Enter key and the keypad Enter key.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR) {
            // Clearing doit stops the widget's own handling of the key.
            e.doit = false;
            owner.openMatchDialog();
        }
    }


}
