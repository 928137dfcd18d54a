/*
 * Forwards each selection to the panel's openMapReduce without arguments, so every selection on
 * the attached widget results in the identical call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrintItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    PrintItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openMapReduce();
    }
}
