/*
 * Menu item selection handler that passes each selection to the owning dialog's onExport, ignoring
 * the event; the dialog carries out the whole export.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportMenuItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    ExportMenuItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.onExport();
    }
}
