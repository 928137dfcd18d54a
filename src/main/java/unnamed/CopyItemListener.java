/*
 * Forwards each selection to the owning panel's copySystemCollections without arguments; the
 * SelectionEvent is dropped, so the panel decides alone what gets copied.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    CopyItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.copySystemCollections();
    }
}
