/*
 * Handles Connect selections by asking the main window's backend to connect; the event itself is
 * not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectListener extends SelectionAdapter {

    final MainForm owner;

    ConnectListener(MainForm mainForm) {
        owner = mainForm;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        owner.mainWindow.backend.connect();
    }
}
