/*
 * Toolbar item selection handler that passes each selection to the owning dialog's deleteSelected,
 * ignoring the event; the dialog decides which connections are removed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteToolItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    DeleteToolItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.dialog.deleteSelected();
    }
}
