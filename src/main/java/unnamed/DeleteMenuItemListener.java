/*
 * Menu item selection handler that passes each selection to the owning dialog's deleteSelected,
 * ignoring the event; the dialog decides which connections are removed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteMenuItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    DeleteMenuItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.dialog.deleteSelected();
    }
}
