/*
 * Works like ShowSummaryAction: every selection calls copyDocuments on the results view it holds.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSummaryAltAction extends SelectionAdapter {
    final ResultsView view;

    ShowSummaryAltAction(ResultsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copyDocuments();
    }
}
