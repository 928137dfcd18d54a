/*
 * Selection handler that clears shown results by passing the owning tab's resultTabs folder to
 * SwtUtils.closeAllTabs.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearResultsListener extends SelectionAdapter {

    final MapReduceTab tab;

    ClearResultsListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        SwtUtils.closeAllTabs(tab.resultTabs);
    }

}
