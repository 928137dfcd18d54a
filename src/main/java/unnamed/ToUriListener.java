/*
 * Selection handler that passes each selection to the owning dialog's onToUri; the event itself is
 * never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToUriListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    ToUriListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event) {
        this.dialog.onToUri();
    }
}
