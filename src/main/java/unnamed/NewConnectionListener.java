/*
 * Selection handler that passes each selection to the owning dialog's onNewConnection, ignoring
 * the event; the dialog creates the connection and shows any editor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NewConnectionListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    NewConnectionListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        this.dialog.onNewConnection();
    }
}
