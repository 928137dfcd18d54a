/*
 * Selection handler that, on each click, calls refreshAll on the controller reached through the
 * SyncMenuListener given at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshAllListener3 extends SelectionAdapter {
    final SyncMenuListener menu;

    RefreshAllListener3(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.refreshAll();
    }
}
