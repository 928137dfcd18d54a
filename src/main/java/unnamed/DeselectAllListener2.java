/*
 * Each selection re-reads the panel's selected collections and passes that list to dropCollections
 * on the presenter's backend, so the drop uses whatever is selected when the event fires, not when
 * the listener was built.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeselectAllListener2 extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    DeselectAllListener2(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Drop Collection": drops the selected collections after asking.
        owner.presenter.backend.dropCollections(owner.getSelectedCollections());
    }
}
