/*
 * Selection handler that asks the controller of its SyncMenuListener to sort the source side,
 * passing FieldSide.SOURCE; event details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceSortListener extends SelectionAdapter {
    final SyncMenuListener menu;

    SourceSortListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.sortSide(FieldSide.SOURCE);
    }
}
