/*
 * Menu item selection handler that passes each selection to the owning dialog's editSelected,
 * ignoring the event; the dialog decides what gets edited.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditMenuItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    EditMenuItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.editSelected();
    }
}
