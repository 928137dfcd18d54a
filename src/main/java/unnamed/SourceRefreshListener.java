/*
 * Selection handler that asks the controller of its SyncMenuListener to refresh the source side,
 * passing FieldSide.SOURCE; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceRefreshListener extends SelectionAdapter {
    final SyncMenuListener menu;

    SourceRefreshListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.refreshSide(FieldSide.SOURCE);
    }
}
