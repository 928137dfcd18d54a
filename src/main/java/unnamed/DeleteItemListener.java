package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteItemListener extends SelectionAdapter
{
    final ConnectionTreePanel2 owner;

    DeleteItemListener(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // "Drop Bucket": drops the selected GridFS buckets after asking.
        owner.presenter.dropBuckets();
    }
}
