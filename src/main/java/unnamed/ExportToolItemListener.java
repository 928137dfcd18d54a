/*
 * Toolbar item selection handler that passes each selection to the owning dialog's onExport,
 * ignoring the event; the dialog carries out the whole export.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportToolItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    ExportToolItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.onExport();
    }
}
