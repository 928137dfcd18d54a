/*
 * Handles the reload button. isValid2 first lets the user save, discard or cancel unsaved changes,
 * and cancelling skips the reload.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener5 extends SelectionAdapter {

    final JsFunctionEditor m;

    ReloadSelectionListener5(JsFunctionEditor m) {
        this.m = m;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        if (m.isValid2()) m.reloadFromDatabase();
    }
}
