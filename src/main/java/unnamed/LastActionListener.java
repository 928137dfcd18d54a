/*
 * File browser button handler that always calls onClose before viewFile, once each for every
 * selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LastActionListener extends SelectionAdapter {
    final GridFsBrowser owner;

    LastActionListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onClose();
        this.owner.viewFile();
    }
}
