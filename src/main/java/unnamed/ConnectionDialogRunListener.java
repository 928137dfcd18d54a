/*
 * Button handler that makes the connection dialog update its authentication mode controls each
 * time the widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionDialogRunListener extends SelectionAdapter {

    private final ConnectionDialog dialog;

    ConnectionDialogRunListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateAuthMode();
    }
}
