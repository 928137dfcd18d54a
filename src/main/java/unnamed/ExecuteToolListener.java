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
        // "Analyze Schema...": opens the schema explorer for the selection.
        owner.presenter.openSchemaExplorer();
    }
}
