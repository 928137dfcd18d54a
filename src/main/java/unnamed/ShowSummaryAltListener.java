/*
 * Calls copyDocuments on an AbstractDocumentsView on each selection; ShowSummaryListener makes the
 * identical call.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSummaryAltListener extends SelectionAdapter {
    final AbstractDocumentsView view;

    ShowSummaryAltListener(AbstractDocumentsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copyDocuments();
    }
}
