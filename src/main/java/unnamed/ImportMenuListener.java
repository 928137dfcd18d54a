/*
 * Relays each selection to the panel's openSql, with the SelectionEvent ignored; default
 * selections keep SelectionAdapter's empty behaviour and trigger nothing here.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ImportMenuListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ImportMenuListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openSql();
    }
}
