/*
 * Calls openDirectConnection on the panel given at construction whenever its widget reports a
 * selection, as the other Apply listeners do, with the event itself left unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ApplyItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openDirectConnection();
    }
}
