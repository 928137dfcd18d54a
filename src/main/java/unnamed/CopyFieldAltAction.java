/*
 * Behaves exactly like CopyFieldAction: every selection calls copySelectionToClipboard with
 * CopyMode.FIELD on the held results view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldAltAction extends SelectionAdapter {
    final ResultsView view;

    CopyFieldAltAction(ResultsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.FIELD);
    }
}
