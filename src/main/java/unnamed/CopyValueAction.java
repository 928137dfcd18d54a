/*
 * Handles a selection by calling copySelectionToClipboard(CopyMode.VALUE) on the results view it
 * was built with.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueAction extends SelectionAdapter {
    final ResultsView view;

    CopyValueAction(ResultsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE);
    }
}
