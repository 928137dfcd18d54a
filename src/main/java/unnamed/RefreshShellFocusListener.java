/*
 * Focus handler that calls the owning tab's refreshShell each time the watched control gains
 * focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RefreshShellFocusListener extends FocusAdapter {

    final MapReduceTab tab;

    RefreshShellFocusListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void focusGained(FocusEvent event) {
        tab.refreshShell();
    }

}
