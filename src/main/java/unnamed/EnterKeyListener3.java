/*
 * Key listener that re-applies the GridFS browser's skip value when Enter is pressed.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyListener3 extends KeyAdapter {
    final GridFsBrowser resultsTable;

    EnterKeyListener3(GridFsBrowser browser) {
        resultsTable = browser;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Both the main Enter key and the keypad Enter trigger it; other keys are ignored.
        if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
            resultsTable.applySkip();
    }
}
