package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that copies the selected items, passing TARGET as the side argument.
 */
class TargetSyncListener extends SelectionAdapter {
    final SyncMenuListener menu;

    TargetSyncListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.copySelectedItems(FieldSide.TARGET);
    }
}
