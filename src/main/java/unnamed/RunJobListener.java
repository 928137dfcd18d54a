/*
 * Starts a job on the owning tab. Old result tabs are closed first unless retainPreviousTabs is
 * set, so new results replace them.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunJobListener extends SelectionAdapter {

    final MapReduceTab tab;

    RunJobListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        if (!tab.retainPreviousTabs) {
            SwtUtils.closeAllTabs(tab.resultTabs);
        }
        tab.runJob();
    }

}
