/*
 * Runs the owning panel's openDirectConnection on each selection; widgetDefaultSelected keeps
 * SelectionAdapter's empty default, so a default selection (such as pressing Enter) does nothing
 * here.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyMenuListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ApplyMenuListener(ConnectionTreePanel2 owner) {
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
