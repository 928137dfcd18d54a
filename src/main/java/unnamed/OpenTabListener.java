package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens a tab into the editor tabs.
 */
class OpenTabListener extends SelectionAdapter {
    final AppWindow window;

    OpenTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.openTab(window.editorTabs);
    }
}
