/*
 * Checkbox selection handler that only marks the host tab as modified; EnabledToggleListener,
 * registered beside it, syncs the enabled state.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnabledChangeListener extends SelectionAdapter {
    final MapReduceTab2 owner;
    
    EnabledChangeListener(final MapReduceTab2 owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent selectionEvent) {
        this.owner.host.setModified(true);
    }
}
