/*
 * File browser button handler that runs onClose first and then removeFiles, every time it is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SecondaryActionListener2 extends SelectionAdapter {
    final GridFsBrowser owner;

    SecondaryActionListener2(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onClose();
        this.owner.removeFiles();
    }
}
