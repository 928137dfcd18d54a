/*
 * Maps a selection on its widget to the panel's expandSelectedDatabase, ignoring everything the
 * SelectionEvent carries; CloseToolListener makes the identical call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    CloseItemListener(ConnectionTreePanel2 owner) {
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
