/*
 * Lets the user pick a client certificate file through a native file dialog and writes the chosen
 * path into the connection dialog's client certificate field.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class ClientCertFileBrowseListener extends SelectionAdapter {
    final ConnectionDialog owner;

    ClientCertFileBrowseListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        try {
            FileDialog fileDialog = new FileDialog(this.owner.getShell());
            fileDialog.setText("Select Client Certificate File");
            // Extensions and names below are paired by index, so both arrays must keep the same
            // length and order; the last pair matches every file.
            fileDialog.setFilterExtensions(new String[] { "*.pem", "*" });
            fileDialog.setFilterNames(new String[] {
                    "OpenSSH PEM (*.pem)",
                    "All Files (*.*)"
            });
            String s = fileDialog.open();
            // open() returns null when the user cancels, which leaves the field unchanged.
            if (null != s) {
                this.owner.clientCertField.setPath(s, null);
            }
        } catch (final Throwable t) {
            // Throwable is caught, so any failure in the dialog or in setPath is shown to the user
            // and logged rather than escaping the listener.
            Dialogs.showErrorDialog(this.owner.getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.", new Object[0]);
        }
    }
}
