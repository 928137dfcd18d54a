/*
 * Refreshes the active editor tab when its control can be refreshed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshTabListener extends SelectionAdapter {
    final AppWindow window;

    RefreshTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object control = window.editorTabs.getActiveControl();
        // Tabs whose control is not Refreshable, and the case with no active control, are ignored.
        if (control instanceof Refreshable) {
            ((Refreshable) control).refresh();
        }
    }
}
