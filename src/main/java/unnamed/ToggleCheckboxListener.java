/*
 * Enables or disables the client certificate controls to match the client certificate checkbox
 * each time it is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleCheckboxListener extends SelectionAdapter {
    final ConnectionDialog owner;

    ToggleCheckboxListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        ConnectionDialog.setClientCertEnabled(this.owner, this.owner.clientCertCheck.getSelection());
    }
}
