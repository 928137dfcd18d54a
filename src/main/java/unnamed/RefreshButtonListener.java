/*
 * Calls importSelected on the owning panel for each selection on its widget; the other Refresh
 * listeners make the same call, and none reads the SelectionEvent.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshButtonListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    RefreshButtonListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.importSelected();
    }
}
