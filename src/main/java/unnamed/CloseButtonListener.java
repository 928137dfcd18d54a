/*
 * Handles a selection by calling close on the owning panel's presenter.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    CloseButtonListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // The presenter field is read at event time rather than cached, so it must be non-null
        // when the selection fires, not when the listener is built.
        owner.presenter.close();
    }
}
