/*
 * Calls updateSelectionState on the owning panel for each selection on its widget; nothing from
 * the SelectionEvent is passed, so the panel reads its own state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    FilterItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateSelectionState();
    }
}
