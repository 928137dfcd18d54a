/*
 * Calls copySelectionToClipboard(CopyMode.VALUE) on the AbstractDocumentsView given at
 * construction whenever the attached widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyValueToolListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    CopyValueToolListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.VALUE);
    }
}
