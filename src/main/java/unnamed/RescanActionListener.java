package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Relays rescan to the callbacks; it takes no tab argument.
 */
class RescanActionListener extends SelectionAdapter {
    final MainForm owner;

    RescanActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * The event details are ignored.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.compareAndSyncSelected();
    }
}
