/*
 * Selection handler that asks the controller of its SyncMenuListener to collapse the source side,
 * passing FieldSide.SOURCE; the event's details are ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceCollapseListener extends SelectionAdapter {
    final SyncMenuListener menu;

    SourceCollapseListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.collapseSide(FieldSide.SOURCE);
    }
}
