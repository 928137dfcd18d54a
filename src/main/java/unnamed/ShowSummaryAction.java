/*
 * Calls copyDocuments on the results view each time the attached widget is selected, ignoring the
 * event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowSummaryAction extends SelectionAdapter {
    final ResultsView view;

    ShowSummaryAction(ResultsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        view.copyDocuments();
    }
}
