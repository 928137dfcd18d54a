/*
 * Calls openMapReduce on the owning ConnectionTreePanel2 whenever its widget is selected;
 * PrintItemListener does the same, and neither passes any event data along.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrintButtonListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    PrintButtonListener(ConnectionTreePanel2 owner) {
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
