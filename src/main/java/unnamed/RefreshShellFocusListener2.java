/*
 * Focus handler that calls refreshShell on the owning MapReduceTab whenever its control receives
 * focus.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RefreshShellFocusListener2 extends FocusAdapter {

    final MapReduceTab tab;

    RefreshShellFocusListener2(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void focusGained(FocusEvent event) {
        tab.refreshShell();
    }

}
