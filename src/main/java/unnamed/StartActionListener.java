package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Collection menu "Open Collection Tab": opens the collection or view of the selection.
 */
class StartActionListener extends SelectionAdapter {
    final MainForm owner;

    StartActionListener(MainForm owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.mainWindow.openSelectedCollection();
    }
}
