/*
 * Calls copyBucketsOfDatabase on the owning panel whenever its widget is selected; no event data
 * is passed, so the panel works from what it already holds.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ReloadItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.copyBucketsOfDatabase();
    }
}
