package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExecuteItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    ExecuteItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Add / Edit Stored Functions": opens the stored functions of the selected database.
        owner.presenter.openStoredFunctions(owner.getFirstSelectedData());
    }
}
