/*
 * Forwards each selection on its widget to the owning panel's dropCollection, passing no event
 * data, so every selection leads to the same call without arguments.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    FormatItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.dropCollection();
    }
}
