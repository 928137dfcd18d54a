/*
 * Selection handler that asks the controller of its SyncMenuListener to expand the target side,
 * passing FieldSide.TARGET; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetExpandListener extends SelectionAdapter {
    final SyncMenuListener menu;

    TargetExpandListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.expandSide(FieldSide.TARGET);
    }
}
