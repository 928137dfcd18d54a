/*
 * Selection handler that runs the default SelectionAdapter handling first, then calls refreshShell
 * on the owning MapReduceTab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshShellSelectionListener extends SelectionAdapter {

    final MapReduceTab tab;

    RefreshShellSelectionListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        tab.refreshShell();
    }

}
