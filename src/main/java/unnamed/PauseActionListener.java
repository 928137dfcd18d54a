package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Relays the pause button to the callbacks.
 */
class PauseActionListener extends SelectionAdapter {
    final MainForm owner;

    PauseActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * The event details are ignored.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.mainWindow.openStatsCollection();
    }
}
