/*
 * Menu or button handler that opens the users tab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenUsersTabListener extends SelectionAdapter {
    final AppWindow window;

    OpenUsersTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.openUsersTab();
    }
}
