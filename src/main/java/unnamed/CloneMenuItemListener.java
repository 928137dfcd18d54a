/*
 * Menu item selection handler that passes each selection to the owning dialog's cloneSelected,
 * ignoring the event; the dialog decides what gets cloned.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloneMenuItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    CloneMenuItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.cloneSelected();
    }
}
