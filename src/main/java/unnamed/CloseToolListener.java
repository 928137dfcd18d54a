/*
 * Calls expandSelectedDatabase on the owning panel whenever its widget is selected; no event data
 * reaches the panel, so repeated selections repeat the same call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    CloseToolListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.expandSelectedDatabase();
    }
}
