/*
 * Calls the owning panel's paste whenever its widget is selected; widgetDefaultSelected stays
 * SelectionAdapter's empty default and does nothing.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasteItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    PasteItemListener(ConnectionTreePanel2 owner) {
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
