package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CollapseListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    CollapseListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Add/Edit Validator...": opens the validator of the selected collection.
        owner.presenter.openValidatorSelected();
    }
}
