/*
 * Menu or button handler that saves the script of the active editor tab.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveTabListener extends SelectionAdapter {
    final AppWindow window;

    SaveTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.saveScriptFor(window.editorTabs);
    }
}
