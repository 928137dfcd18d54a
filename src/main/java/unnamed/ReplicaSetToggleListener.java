/*
 * Selection handler for the replicaSet checkbox: it rebuilds the URI first, then enables or
 * disables the name field and discover button to match the new checkbox state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReplicaSetToggleListener extends SelectionAdapter {
    final ExportUriDialog dialog;

    ReplicaSetToggleListener(ExportUriDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateUri();
        final boolean selection = dialog.replicaSetCheckbox.getSelection();
        dialog.discoverButton.setEnabled(selection);
        dialog.replicaSetText.setEnabled(selection);
    }
}
