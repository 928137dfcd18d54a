package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Loads into the tab that is current at click time.
 */
class LoadActionListener extends SelectionAdapter {
    final MainForm owner;

    LoadActionListener(MainForm owner) {
        this.owner = owner;
    }

    /**
     * Reads currentTab when the event fires.
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openScriptFor(this.owner.context);
    }
}
