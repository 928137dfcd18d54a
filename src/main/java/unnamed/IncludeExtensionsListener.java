/*
 * Selection handler for the extensions checkbox that rebuilds the export dialog's URI from the
 * current option states.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IncludeExtensionsListener extends SelectionAdapter {
    final ExportUriDialog dialog;

    IncludeExtensionsListener(ExportUriDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updateUri();
    }
}
