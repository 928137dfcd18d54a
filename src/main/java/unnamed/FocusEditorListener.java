/*
 * Calls the owning panel's disconnectSelected each time the watched control gains focus; focusLost
 * keeps FocusAdapter's empty default, so losing focus does nothing.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusEditorListener extends FocusAdapter
{
    final ConnectionTreePanel2 owner;

    FocusEditorListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.FocusAdapter#focusGained(org.eclipse.swt.events.FocusEvent)
     */
    @Override
    public void focusGained(FocusEvent e) {
        owner.disconnectSelected();
    }
}
