/*
 * Closes every closable tab of the listener's folder in two passes. First it asks each one to
 * confirm and gives up at the first refusal, then it disposes them all, so a single refusal leaves
 * every tab open.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseAllTabsAdapter extends SelectionAdapter {

    final TabContextMenuListener2 listener;

    CloseAllTabsAdapter(TabContextMenuListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        for (CustomTabItem tab : listener.tabFolder.getAllTabs()) {
            if (tab.getShowClose() && !SwtUtils.confirmClose(tab)) {
                /*
                 * breaks when one tab refuses to be closed
                 */
                return;
            }
        }
        for (CustomTabItem tab : listener.tabFolder.getAllTabs()) {
            if (tab.getShowClose()) {
                tab.dispose();
            }
        }
    }

}
