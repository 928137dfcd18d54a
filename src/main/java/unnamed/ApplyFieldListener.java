/*
 * Selection listener that, on each selection, calls the owning query panel's onPageChanged with
 * the panel's current pageSize and 0, so the panel's existing page size is kept.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyFieldListener extends SelectionAdapter {
    
    ApplyFieldListener(AbstractQueryPanel owner) {
        this.owner = owner;
    }
    
    /**
     * @see SelectionAdapter#widgetSelected(SelectionEvent)
     * @param e
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        owner.onPageChanged(owner.pageSize, 0);
    }
    
    final AbstractQueryPanel owner;
}
