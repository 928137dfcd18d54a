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
        // Selecting this item calls the presenter's redo; the owner's presenter must be set before
        // any selection.
        owner.presenter.redo();
    }
}
