/*
 * Runs the script in the active tab when that tab holds an index panel.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunTabListener extends SelectionAdapter {
    final AppWindow window;

    RunTabListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object control = window.editorTabs.getActiveControl();
        // Any other control, or none, leaves the action without effect.
        if (control instanceof IndexPanel) {
            ((IndexPanel) control).executeScript();
        }
    }
}
