/*
 * On selection, takes the panel's first selected collection, casts it to CollectionNode and hands
 * it to renameCollection on the presenter's backend; a non-CollectionNode result throws
 * ClassCastException, while null passes the cast unchanged.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedoItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    RedoItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Rename Collection...": renames the first selected collection.
        owner.presenter.backend.renameCollection((CollectionNode) owner.getFirstSelectedCollection());
    }
}
