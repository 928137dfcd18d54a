/*
 * Selection handler that asks the controller of its SyncMenuListener to collapse the target side,
 * passing FieldSide.TARGET; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TargetCollapseListener extends SelectionAdapter {
    final SyncMenuListener menu;

    TargetCollapseListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.collapseSide(FieldSide.TARGET);
    }
}
