/*
 * Selection handler that asks the controller of its SyncMenuListener to reset the source side,
 * passing FieldSide.SOURCE; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceResetListener extends SelectionAdapter {
    final SyncMenuListener menu;

    SourceResetListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.resetSide(FieldSide.SOURCE);
    }
}
