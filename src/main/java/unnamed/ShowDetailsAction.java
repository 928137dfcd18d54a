package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDetailsAction extends SelectionAdapter {
    final ResultsView view;

    ShowDetailsAction(ResultsView view) {
        this.view = view;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The "Export Documents" item: exports the documents of the results view.
        view.exportDocuments();
    }
}
