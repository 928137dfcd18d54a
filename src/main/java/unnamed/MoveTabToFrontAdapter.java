/*
 * Moves the chosen tab to index 0 through moveToIndex when its menu item is selected; that item is
 * never disabled, so a tab already first is moved too.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveTabToFrontAdapter extends SelectionAdapter {

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    MoveTabToFrontAdapter(TabContextMenuListener2 listener, CustomTabItem tab) {
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        tab.moveToIndex(0);
    }

}
