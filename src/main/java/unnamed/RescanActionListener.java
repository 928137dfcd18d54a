package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Compare To...": opens compare and sync for the selection.
 */
class RescanActionListener extends SelectionAdapter {
    final MainForm owner;

    RescanActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.compareAndSyncSelected();
    }
}
