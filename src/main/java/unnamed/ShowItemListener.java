/*
 * Relays every selection to openSelectedItem on the panel captured at construction; default
 * selections keep SelectionAdapter's empty behaviour and do nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ShowItemListener(ConnectionTreePanel2 owner) {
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
