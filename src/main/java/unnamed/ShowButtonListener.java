/*
 * Calls the owning panel's openSelectedItem for each selection on its widget; ShowItemListener
 * makes the identical call, and neither passes any SelectionEvent data.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowButtonListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ShowButtonListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSelectedItem();
    }
}
