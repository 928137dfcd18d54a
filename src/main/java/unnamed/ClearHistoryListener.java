package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Clears the history through the callbacks' history object.
 */
class ClearHistoryListener extends SelectionAdapter {
    final MainForm owner;

    ClearHistoryListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * The history is fetched anew on every click.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.copyCollectionsSelected();
    }
}
