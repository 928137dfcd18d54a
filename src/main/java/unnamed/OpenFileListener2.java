/*
 * Toolbar action that starts choosing a connection file to import; the dialog refuses to start
 * while another load is running.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenFileListener2 extends SelectionAdapter {

    final ImportConnectionsDialog dialog;

    OpenFileListener2(ImportConnectionsDialog o) {
        this.dialog = o;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        dialog.chooseFileToImport();
    }
}
