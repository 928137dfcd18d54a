/*
 * Forwards every selection on its widget to the owning panel's export, with no data taken from the
 * SelectionEvent, so each selection triggers the same single call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportMenuListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ExportMenuListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.export();
    }
}
