/*
 * Forwards every selection on its widget to the owning panel's showProperties, taking nothing from
 * the SelectionEvent, so each selection produces the same argument-free call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RenameItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    RenameItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.showProperties();
    }
}
