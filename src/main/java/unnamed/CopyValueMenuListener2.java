/*
 * Menu selection listener that copies the owning status view's current selection to the clipboard,
 * using the plain value copy mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueMenuListener2 extends SelectionAdapter {

    final ServerStatusBaseView view;

    CopyValueMenuListener2(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE);
    }
}
