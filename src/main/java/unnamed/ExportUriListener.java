/*
 * Opens an Export URI dialog for the connection currently entered in the dialog, after first
 * validating the fields.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportUriListener extends SelectionAdapter {
    final ConnectionDialog owner;

    ExportUriListener(ConnectionDialog panel) {
        super();
        this.owner = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        try {
            // readFields must succeed before buildConfig is called, so invalid input only shows an
            // error and no export dialog opens.
            this.owner.readFields();
        } catch (Exception e) {
            this.owner.showError(e);

            return;
        }

        ConnectionInfo config = this.owner.buildConfig();

        ExportUriDialog dialog = new ExportUriDialog(this.owner.getShell());
        dialog.setConnection(config);
        dialog.setStore(this.owner.connectionManager);
        dialog.setTitle("Export URI");
        dialog.open();
    }
}
