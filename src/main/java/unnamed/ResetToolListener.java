package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ResetToolListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selecting this tool item calls the presenter's reset; the owner's presenter must be set
        // before any selection.
        owner.presenter.reset();
    }
}
