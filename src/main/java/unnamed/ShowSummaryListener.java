/*
 * Selection handler that calls copyDocuments on the documents view it was constructed with,
 * ignoring the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSummaryListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowSummaryListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copyDocuments();
    }
}
