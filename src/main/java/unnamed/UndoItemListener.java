/*
 * Forwards each selection on its widget to the owning panel's copyCollections without arguments,
 * so the event's details never reach the panel and every selection acts alike.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UndoItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    UndoItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.copyCollections();
    }
}
