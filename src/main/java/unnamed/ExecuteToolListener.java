package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ExecuteToolListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selecting this tool item calls the presenter's close; the presenter must be set before
        // any selection arrives.
        owner.presenter.close();
    }
}
