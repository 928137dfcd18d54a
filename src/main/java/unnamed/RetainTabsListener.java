/*
 * Each selection flips retainPreviousTabs and saves the new value to AppSettings at once.
 * RunJobListener and InputDataTab.showOutput read the flag.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RetainTabsListener extends SelectionAdapter {

    final MapReduceTab tab;

    RetainTabsListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        tab.retainPreviousTabs = !tab.retainPreviousTabs;
        AppSettings.getInstance().setRetainPreviousTabs(tab.retainPreviousTabs);
        AppSettings.getInstance().save();
    }

}
