/*
 * Forwards each selection to the panel's paste, as the other Paste listeners and the Ctrl+V
 * shortcut path do, with the SelectionEvent left unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteFolderListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    PasteFolderListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.paste();
    }
}
