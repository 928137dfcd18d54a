/*
 * Saves when Enter is released in the name field; the listener is attached only there, so Enter in
 * the code editor does not trigger a save.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SubmitKeyListener2 extends KeyAdapter {

    final JsFunctionEditor m;

    SubmitKeyListener2(JsFunctionEditor m) {
        this.m = m;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        if (e.keyCode == SWT.CR) {
            m.saveFunction();
        }
    }
}
