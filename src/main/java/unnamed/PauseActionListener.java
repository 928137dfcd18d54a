package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Show Collection Statistics": opens the statistics of the selected collection.
 */
class PauseActionListener extends SelectionAdapter {
    final MainForm owner;

    PauseActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.owner.mainWindow.openStatsCollection();
    }
}
