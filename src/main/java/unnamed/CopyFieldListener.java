/*
 * Selection handler that calls the documents view's copySelectionToClipboard with CopyMode.FIELD,
 * the same call CopyFieldAltListener makes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    CopyFieldListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.FIELD);
    }
}
