/*
 * When the widget is selected, opens the enterprise download URL held by Brand in the program the
 * platform associates with it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;

class DownloadEnterpriseListener extends SelectionAdapter {

    private final ConnectionDialog dialog;

    DownloadEnterpriseListener(ConnectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Program.launch(Brand.DOWNLOAD_ENTERPRISE.getUrl());
    }
}
