/*
 * Checkbox selection handler that copies the checkbox's new selection into the panel's enabled
 * state, which also relabels the tab with or without the disabled suffix.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnabledToggleListener extends SelectionAdapter {
    final MapReduceTab2 owner;
    
    EnabledToggleListener(final MapReduceTab2 owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent selectionEvent) {
        super.widgetSelected(selectionEvent);
        this.owner.setTabEnabled(this.owner.checkbox.getSelection());
    }
}
