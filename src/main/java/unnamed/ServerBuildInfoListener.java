/*
 * Handles Server Build Info selections by asking the main window to open server info; the event is
 * not used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ServerBuildInfoListener extends SelectionAdapter {
    final MainForm owner;

    ServerBuildInfoListener(MainForm mainForm) {
        owner = mainForm;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        owner.mainWindow.openServerInfo();
    }
}
