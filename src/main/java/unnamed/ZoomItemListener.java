/*
 * Calls openAggregation on the owning ConnectionTreePanel2 whenever its widget is selected; the
 * SelectionEvent is ignored, so every selection results in the same single call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ZoomItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ZoomItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.openAggregation();
    }
}
