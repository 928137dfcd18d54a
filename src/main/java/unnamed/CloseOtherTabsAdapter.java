/*
 * Closes every closable tab except the chosen one, taking the list from the tab manager rather
 * than from a single folder. All candidates are confirmed before any is disposed, so one refusal
 * keeps them all open.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseOtherTabsAdapter extends SelectionAdapter {

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    CloseOtherTabsAdapter(TabContextMenuListener2 listener, CustomTabItem tab) {
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        for (CustomTabItem other : listener.group.getAllTabs()) {
            if (other != tab && other.getShowClose() && !SwtUtils.confirmClose(other)) {
                /*
                 * stop when a tab refuses to be closed
                 */
                return;
            }
        }
        // Unclosable tabs are skipped here too, matching the confirm pass.
        for (CustomTabItem other : listener.group.getAllTabs()) {
            if (other != tab && other.getShowClose()) {
                other.dispose();
            }
        }
    }

}
