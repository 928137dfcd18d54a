/*
 * Wires a menu item to the owning view so that selecting it copies the current selection in
 * VALUE_AS_TEXT mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyAsTextListener2 extends SelectionAdapter {
    final CurrentOperationsView view;

    CopyAsTextListener2(CurrentOperationsView v) {
        view = v;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
    }
}
