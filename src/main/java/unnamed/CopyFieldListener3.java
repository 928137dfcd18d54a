/*
 * Wires a menu item to the owning view so that selecting it copies the current selection to the
 * clipboard in FIELD mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldListener3 extends SelectionAdapter {
    final CurrentOperationsView view;

    CopyFieldListener3(CurrentOperationsView v) {
        view = v;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.copySelectionToClipboard(CopyMode.FIELD);
    }
}
