/*
 * Menu selection listener that refreshes the owning server status view and then logs a debug
 * message saying the refresh was triggered.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.pmw.tinylog.Logger;

class RefreshMenuListener3 extends SelectionAdapter {

    final ServerStatusBaseView view;

    RefreshMenuListener3(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.refresh();
        Logger.debug("All refreshed");
    }
}
