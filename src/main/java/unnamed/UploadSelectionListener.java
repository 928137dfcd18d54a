/*
 * Selection listener that opens metadata editing in the GridFS browser.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UploadSelectionListener extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    UploadSelectionListener(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs on every selection event; event details are unused.
        resultsTable.editMetaData();
    }
}
