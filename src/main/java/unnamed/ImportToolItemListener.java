package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toolbar "Import" action; runs the dialog's onImport, which does nothing by default.
 */
class ImportToolItemListener extends SelectionAdapter
{
    final ConnectionManagerDialog dialog;
    
    ImportToolItemListener(final ConnectionManagerDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.onImport();
    }
}
