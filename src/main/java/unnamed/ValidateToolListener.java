package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ValidateToolListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ValidateToolListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Selecting this tool item calls the presenter's validate; the owner's presenter field
        // must not be null by then.
        owner.presenter.validate();
    }
}
