/*
 * Forwards each selection to the panel's openDirectConnection and passes no event data.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    /**
     * The panel is only stored here, so a null owner fails later, with a NullPointerException when
     * the first selection arrives.
     */
    ApplyToolListener(ConnectionTreePanel2 owner) {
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
