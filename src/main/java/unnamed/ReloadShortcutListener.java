/*
 * Triggers a reload on MOD1+Shift+R in the name field or code editor. Unlike the reload button, it
 * calls reloadFromDatabase directly, without the unsaved-changes prompt.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ReloadShortcutListener extends KeyAdapter {

    final JsFunctionEditor m;

    ReloadShortcutListener(JsFunctionEditor m) {
        this.m = m;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        super.keyPressed(e);

        boolean ctrl = (e.stateMask & SWT.MOD1) != 0;
        ctrl = ctrl && (e.stateMask & SWT.SHIFT) != 0;
        ctrl = ctrl && (e.keyCode == 'r' || e.keyCode == 'R');

        if (ctrl) m.reloadFromDatabase();
    }
}
