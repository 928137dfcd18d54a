/*
 * Selects the dialog's authTab page in its tab folder on each selection event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetSelectionListener extends SelectionAdapter {
    final ConnectionDialog owner;

    ResetSelectionListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        this.owner.tabFolder.setSelection(this.owner.authTab);
    }
}
