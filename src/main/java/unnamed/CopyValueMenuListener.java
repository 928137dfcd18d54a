/*
 * Handler for the "Copy Value" item of DocumentListView's menu; each selection calls that view's
 * copySelectionToClipboard with CopyMode.VALUE.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueMenuListener extends SelectionAdapter {
    final DocumentListView view;

    CopyValueMenuListener(DocumentListView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE);
    }
}
