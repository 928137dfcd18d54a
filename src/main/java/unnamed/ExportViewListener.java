/*
 * Menu or button handler that exports the window's current view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportViewListener extends SelectionAdapter {
    final AppWindow window;

    ExportViewListener(AppWindow window) {
        this.window = window;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        window.exportCurrentView();
    }
}
