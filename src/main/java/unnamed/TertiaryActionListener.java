/*
 * File browser button handler that calls onClose and then saveToDisk, in that order, each time it
 * is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TertiaryActionListener extends SelectionAdapter {
    final GridFsBrowser owner;

    TertiaryActionListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onClose();
        this.owner.saveToDisk();
    }
}
