package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the current editor tab.
 */
class CloseTabListener extends SelectionAdapter {
    final AppWindow window;

    CloseTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        CustomTabItem tab = window.editorTabs.getActiveTab();
        // canClose asks the tab's control and disposes the tab when it agrees.
        if (tab != null) {
            tab.canClose();
        }
    }
}
