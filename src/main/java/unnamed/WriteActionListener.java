package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Open Map-Reduce": opens Map-Reduce for the active tab or the selection.
 */
class WriteActionListener extends SelectionAdapter {
    final MainForm owner;

    WriteActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.updateTabsForLimit(this.owner.context);
    }
}
