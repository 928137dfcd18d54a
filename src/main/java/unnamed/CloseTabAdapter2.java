/*
 * Asks the chosen tab to confirm closing and disposes it only on consent; getShowClose isn't
 * checked because the menu is built only for closable tabs.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseTabAdapter2 extends SelectionAdapter {

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    CloseTabAdapter2(TabContextMenuListener2 listener, CustomTabItem tab) {
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (SwtUtils.confirmClose(tab)) {
            tab.dispose();
        }
    }

}
