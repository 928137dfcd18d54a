/*
 * Selection handler that calls chooseObjectIdTarget on the documents view passed to its
 * constructor, without reading the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetViewListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ResetViewListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.chooseObjectIdTarget();
    }
}
