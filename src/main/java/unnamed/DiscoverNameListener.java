/*
 * Selection handler for the discover button; the actual discovery work runs in
 * ExportUriDialog.discoverReplicaSetName.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DiscoverNameListener extends SelectionAdapter {
    final ExportUriDialog dialog;

    DiscoverNameListener(ExportUriDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.discoverReplicaSetName();
    }
}
