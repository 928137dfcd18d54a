/*
 * Passes the manual databases checkbox state to the dialog's setAdditionalAuthDbsEmbolden each
 * time that checkbox changes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleOptionListener extends SelectionAdapter {

    final ConnectionDialog panel;

    ToggleOptionListener(ConnectionDialog o) {
        this.panel = o;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        panel.setAdditionalAuthDbsEmbolden(panel.manualDatabasesCheck.getSelection());
    }
}
