/*
 * Selection handler for the passwords checkbox that rebuilds the export dialog's URI from the
 * current option states.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludePasswordsListener extends SelectionAdapter {
    final ExportUriDialog dialog;

    IncludePasswordsListener(ExportUriDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateUri();
    }
}
