/*
 * Runs showInput on the page in the selected inputTabs tab. Nothing happens when no tab is
 * selected or its control does not implement JobInputOutputActions.
 */
package unnamed;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

class ShowInputListener extends SelectionAdapter {

    final MapReduceTab tab;

    ShowInputListener(MapReduceTab tab) {
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        final CTabItem selection = tab.inputTabs.getSelection();
        if (selection != null) {
            final Control c = selection.getControl();
            if (c instanceof JobInputOutputActions) {
                ((JobInputOutputActions) c).showInput();
            }
        }
    }

}
