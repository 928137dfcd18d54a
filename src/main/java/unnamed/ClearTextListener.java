/*
 * Selection listener that, on each selection, calls the owning query panel's openQueryDialog with
 * an empty string rather than any current text.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearTextListener extends SelectionAdapter {
    
    ClearTextListener(AbstractQueryPanel owner) {
        this.owner = owner;
    }
    
    /**
     * @see SelectionAdapter#widgetSelected(SelectionEvent)
     * @param e
     */
    @Override
    public void widgetSelected(SelectionEvent e) {

        owner.openQueryDialog("");
    }
    
    final AbstractQueryPanel owner;
}
