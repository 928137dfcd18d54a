package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Enables or disables the client certificate options to match their checkbox.
 */
class ToggleCheckboxListener extends SelectionAdapter {
    final ConnectionEditorPanel owner;

    ToggleCheckboxListener(ConnectionEditorPanel panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        ConnectionEditorPanel.setClientCertEnabled(this.owner, this.owner.clientCertCheck.getSelection());
    }
}
