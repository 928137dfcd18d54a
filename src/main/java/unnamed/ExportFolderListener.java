/*
 * Calls the owning panel's export whenever its widget is selected; only widgetSelected is
 * overridden, so default selections fall through to SelectionAdapter's empty method.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportFolderListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ExportFolderListener(ConnectionTreePanel2 owner) {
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
