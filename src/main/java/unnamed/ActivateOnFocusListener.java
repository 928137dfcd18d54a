/*
 * Refreshes the owning panel's window context each time a control this listener is attached to
 * gains focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ActivateOnFocusListener extends FocusAdapter {
    final StoredFunctionsPanel panel;

    ActivateOnFocusListener(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.refreshContext();
    }
}
