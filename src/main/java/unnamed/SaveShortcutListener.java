/*
 * Starts an asynchronous save on MOD1+S (Ctrl, or Command on macOS) from either the name field or
 * the code editor's text widget.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class SaveShortcutListener extends KeyAdapter {

    final JsFunctionEditor m;

    SaveShortcutListener(JsFunctionEditor m) {
        this.m = m;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);

        boolean ctrl = (e.stateMask & SWT.MOD1) != 0;
        ctrl = ctrl && (e.keyCode == 's' || e.keyCode == 'S');

        if (ctrl) m.saveFunction();
    }
}
