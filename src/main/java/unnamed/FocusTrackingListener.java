/*
 * Copies the focus state of the widget it is attached to into the panel's hasFocus field: true on
 * focus gained, false on focus lost.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FocusTrackingListener extends FocusAdapter {

    private final ConnectionTreePanel view;

    FocusTrackingListener(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public void focusGained(FocusEvent e) {
        view.hasFocus = true;
    }

    @Override
    public void focusLost(FocusEvent e) {
        view.hasFocus = false;
    }
}
