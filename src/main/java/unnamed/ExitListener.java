/*
 * Handles the Exit item by calling the static TabManager.disposeAll each time the item is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExitListener extends SelectionAdapter {
    final MainForm owner;

    ExitListener(MainForm mainForm) {
        owner = mainForm;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        TabManager.disposeAll();
    }
}
