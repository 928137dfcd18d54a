/*
 * Selection handler that asks the controller of its SyncMenuListener to select the source side,
 * passing FieldSide.SOURCE; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceSelectListener extends SelectionAdapter {
    final SyncMenuListener menu;

    SourceSelectListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.selectSide(FieldSide.SOURCE);
    }
}
