/*
 * Forwards each selection on its widget to importSelected on the panel given at construction,
 * ignoring the SelectionEvent, so every selection triggers the same single call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    RefreshItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.importSelected();
    }
}
