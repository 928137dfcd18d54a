/*
 * Relays every selection on the widget it is attached to into one call to openDirectConnection on
 * the owning ConnectionTreePanel2; the SelectionEvent's contents are never read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyFormatListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ApplyFormatListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openDirectConnection();
    }
}
