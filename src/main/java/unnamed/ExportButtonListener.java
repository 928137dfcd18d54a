/*
 * Calls export on the owning ConnectionTreePanel2 for every selection on its widget; the other
 * Export listeners that call export do the same with the event unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportButtonListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ExportButtonListener(ConnectionTreePanel2 owner) {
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
