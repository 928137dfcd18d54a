/*
 * Menu selection listener that copies the owning status view's current selection to the clipboard,
 * using the value-as-text copy mode.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyTextMenuListener extends SelectionAdapter {

    final ServerStatusBaseView view;

    CopyTextMenuListener(ServerStatusBaseView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE_AS_TEXT);
    }
}
