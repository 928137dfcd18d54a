/*
 * Lets the user choose a root CA certificate file through a native file dialog, then stores the
 * chosen path both in the visible field and in the dialog's sslCaFile value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.FileDialog;
import org.pmw.tinylog.Logger;

class RootCaFileBrowseListener extends SelectionAdapter {
    final ConnectionDialog owner;

    RootCaFileBrowseListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        try {
            FileDialog fileDialog = new FileDialog(this.owner.getShell());
            fileDialog.setText("Select Root CA Certificate File");
            // Entries are paired by index with the names below, so the two arrays must keep the
            // same order; the last pair matches every file.
            fileDialog.setFilterExtensions(new String[] { "*.crt", "*.pem", "*" });
            fileDialog.setFilterNames(new String[] {
                    "Security Certificate File (*.crt)",
                    "Generic PEM File (*.pem)",
                    "All Files (*.*)"
            });
            String s = fileDialog.open();
            // A null result means the dialog was cancelled, so neither value changes.
            if (null != s) {
                this.owner.caFileField.setPath(s, null);
                // sslCaFile is updated together with the field, so code that reads sslCaFile sees
                // the new path straight away.
                this.owner.sslCaFile = s;
            }
        } catch (final Throwable t) {
            // Catching Throwable means any failure is shown to the user and logged instead of
            // escaping the listener.
            Dialogs.showErrorDialog(this.owner.getShell(), "Execution Error",
                    "Could not execute the operation. Please try again.", t);
            Logger.error(t, "Could not execute the operation. Please try again.", new Object[0]);
        }
    }
}
