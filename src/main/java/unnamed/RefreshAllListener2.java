/*
 * Calls dropSelectedDatabases on the owning panel's presenter with no argument, unlike the
 * collection-drop listener, which fetches the selection itself and passes it to the backend.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshAllListener2 extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    RefreshAllListener2(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Drop Database": drops the selected databases after asking.
        owner.presenter.dropSelectedDatabases();
    }
}
