package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Copy Collection": copies the selected collections to the tree's clipboard.
 */
class ClearHistoryListener extends SelectionAdapter {
    final MainForm owner;

    ClearHistoryListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.getNavigationTree().copyCollections();
    }
}
