/*
 * Splits the chosen tab through the tab manager with SWT.HORIZONTAL, which NumberedSash.toString
 * labels Vertical, for the Split Vertically item.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SplitVerticalAdapter extends SelectionAdapter {

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    SplitVerticalAdapter(TabContextMenuListener2 listener, CustomTabItem tab) {
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        listener.group.splitTab(tab, SWT.HORIZONTAL);
    }

}
