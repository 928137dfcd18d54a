/*
 * Relays every selection on its widget to paste on the panel captured at construction, taking no
 * information from the SelectionEvent.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    PasteToolListener(ConnectionTreePanel2 owner) {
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
