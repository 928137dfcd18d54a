/*
 * Selection handler that asks the controller of its SyncMenuListener to sort the target side,
 * passing FieldSide.TARGET; event details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetSortListener extends SelectionAdapter {
    final SyncMenuListener menu;

    TargetSortListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.sortSide(FieldSide.TARGET);
    }
}
