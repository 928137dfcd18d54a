/*
 * Calls the browser's onClose each time its widget gains focus. Losing focus keeps the adapter's
 * empty default.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusRefreshListener extends FocusAdapter {
    final GridFsBrowser owner;

    FocusRefreshListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent event) {
        this.owner.onClose();
    }
}
