/*
 * Calls the owning panel's importSelected once per selection event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    /**
     * The panel is stored without a check; a null owner surfaces as a NullPointerException when a
     * selection arrives.
     */
    RefreshToolListener(ConnectionTreePanel2 owner) {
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
