package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseFolderListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    CloseFolderListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Add Index...": opens the index editor for the selected collection.
        owner.presenter.openIndexEditor();
    }
}
