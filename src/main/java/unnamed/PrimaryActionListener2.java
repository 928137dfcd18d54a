/*
 * File browser button handler that runs onClose and then addFiles, in that order, on each
 * selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimaryActionListener2 extends SelectionAdapter {
    final GridFsBrowser owner;

    PrimaryActionListener2(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onClose();
        this.owner.addFiles();
    }
}
