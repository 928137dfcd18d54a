/*
 * Splits the chosen tab by asking the tab manager to split with SWT.VERTICAL, the bit that
 * NumberedSash.toString labels Horizontal.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SplitHorizontalAdapter extends SelectionAdapter {

    final CustomTabItem tab;

    final TabContextMenuListener2 listener;

    SplitHorizontalAdapter(TabContextMenuListener2 listener, CustomTabItem tab) {
        this.listener = listener;
        this.tab = tab;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        listener.group.splitTab(tab, SWT.VERTICAL);
    }

}
