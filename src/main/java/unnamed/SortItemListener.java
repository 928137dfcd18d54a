/*
 * Calls sort on the panel's presenter for each selection, as SortButtonListener does; the
 * SelectionEvent is never read, so each selection triggers the same call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SortItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    SortItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.presenter.sort();
    }
}
