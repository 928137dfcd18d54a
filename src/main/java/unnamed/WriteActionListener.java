package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Writes the tab that is current at click time.
 */
class WriteActionListener extends SelectionAdapter {
    final MainForm owner;

    WriteActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * Reads currentTab when the event fires.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.updateTabsForLimit(this.owner.context);
    }
}
