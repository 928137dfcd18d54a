package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that copies the selected items, passing SOURCE as the side argument.
 */
class SourceSyncListener extends SelectionAdapter {
    final SyncMenuListener menu;

    SourceSyncListener(SyncMenuListener menu) {
        this.menu = menu;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.menu.controller.copySelectedItems(FieldSide.SOURCE);
    }
}
