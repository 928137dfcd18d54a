/*
 * Toolbar item selection handler that passes each selection to the owning dialog's onImport,
 * ignoring the event; the dialog carries out the whole import.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportToolItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    ImportToolItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.onImport();
    }
}
