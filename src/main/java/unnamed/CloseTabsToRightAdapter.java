/*
 * Closes the closable tabs that follow the chosen tab, confirming all of them before disposing
 * any, so one refusal leaves every tab open.
 */
package unnamed;

import java.util.List;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseTabsToRightAdapter extends SelectionAdapter {

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    CloseTabsToRightAdapter(TabContextMenuListener2 listener, CustomTabItem tab) {
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Fetched once and reused by both passes, so the tabs disposed are exactly the ones that
        // agreed; an empty list does nothing.
        final List<CTabItem> tabsToTheRight = TabItemUtil.getTabsAfter(tab);
        for (CTabItem other : tabsToTheRight) {
            if (other.getShowClose() && !SwtUtils.confirmClose(other)) {
                /*
                 * break when a tab refuses to close
                 */
                return;
            }
        }
        for (CTabItem other : tabsToTheRight) {
            if (other.getShowClose()) {
                other.dispose();
            }
        }
    }

}
