/*
 * When the widget is selected, switches the connection dialog's tab folder to the SSL tab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RestoreSelectionListener extends SelectionAdapter {

    private final ConnectionDialog dialog;

    RestoreSelectionListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.tabFolder.setSelection(dialog.sslTab);
    }
}
