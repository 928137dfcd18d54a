/*
 * Selection handler that marks the OptionsPanel's own owner as modified on any selection, ignoring
 * the event details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener4 extends SelectionAdapter {
    final OptionsPanel owner;
    
    RefreshListener4(final OptionsPanel owner) {
        super();
        this.owner = owner;
    }
    
    public void widgetSelected(final SelectionEvent e) {
        this.owner.owner.setModified(true);
    }
}
