/*
 * Passes each selection on as copySelectionToClipboard(CopyMode.FIELD) on an
 * AbstractDocumentsView, so any subclass of that view can use it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyFieldAltListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    CopyFieldAltListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copySelectionToClipboard(CopyMode.FIELD);
    }
}
