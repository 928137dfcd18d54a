/*
 * Each selection re-reads the panel's selected collections and passes that list to
 * clearCollections on the presenter's backend, so the action covers whatever is selected at event
 * time, not what was selected when the listener was built.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllListener2 extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    SelectAllListener2(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Clear Collection": empties the selected collections after asking.
        owner.presenter.backend.clearCollections(owner.getSelectedCollections());
    }
}
