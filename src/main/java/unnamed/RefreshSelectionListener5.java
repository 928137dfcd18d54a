/*
 * Selection handler that, on each click, asks the StoredFunctionsPanel given at construction to
 * refresh its function list.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener5 extends SelectionAdapter {
    final StoredFunctionsPanel panel;

    RefreshSelectionListener5(StoredFunctionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        panel.refreshFunctionList();
    }
}
