package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Opens a script into the active editor tab.
 */
class OpenTabListener extends SelectionAdapter {
    final AppWindow window;

    OpenTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.openScriptFor(window.editorTabs);
    }
}
