/*
 * Selection handler that asks the controller of its SyncMenuListener to select the target side,
 * passing FieldSide.TARGET; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetSelectListener extends SelectionAdapter {
    final SyncMenuListener menu;

    TargetSelectListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.selectSide(FieldSide.TARGET);
    }
}
