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
        // Selecting this folder entry calls the presenter's close, the same action as the close
        // button listener.
        owner.presenter.close();
    }
}
