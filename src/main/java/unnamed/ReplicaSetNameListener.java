/*
 * Modify handler for the replica set name field; each text change, typed or set in code, rebuilds
 * the dialog's URI.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ReplicaSetNameListener implements ModifyListener {
    final ExportUriDialog dialog;

    ReplicaSetNameListener(ExportUriDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.updateUri();
    }
}
