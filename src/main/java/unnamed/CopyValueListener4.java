/*
 * Wires a menu item to the owning view so that selecting it copies the current selection to the
 * clipboard in VALUE mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueListener4 extends SelectionAdapter {
    final CurrentOperationsView view;

    CopyValueListener4(CurrentOperationsView v) {
        view = v;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.copySelectionToClipboard(CopyMode.VALUE);
    }
}
