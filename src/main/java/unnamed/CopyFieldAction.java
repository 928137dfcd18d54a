/*
 * On each selection, copies through the results view's copySelectionToClipboard in CopyMode.FIELD,
 * without reading the selection event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldAction extends SelectionAdapter {
    final ResultsView view;

    CopyFieldAction(ResultsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.FIELD);
    }
}
