/*
 * Relays each selection to export on the panel captured at construction; the event is ignored and
 * the owner reference never changes after the constructor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ExportItemListener(ConnectionTreePanel2 owner) {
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
