/*
 * Relays every selection to the panel's importSelected without arguments; default selections fall
 * through to SelectionAdapter's empty widgetDefaultSelected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshFolderListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    RefreshFolderListener(ConnectionTreePanel2 owner) {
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
