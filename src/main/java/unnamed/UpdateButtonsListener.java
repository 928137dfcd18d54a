/*
 * Selection handler that runs the default SelectionAdapter handling, then calls
 * updateButtons(true) on the owning MapReduceTab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UpdateButtonsListener extends SelectionAdapter {

    final MapReduceTab tab;

    UpdateButtonsListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        super.widgetSelected(event);
        tab.updateButtons(true);
    }

}
