/*
 * Selection listener that asks the GridFS browser to remove files.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshSelectionListener4 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    RefreshSelectionListener4(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Every selection event leads to one removeFiles call on the browser.
        resultsTable.removeFiles();
    }
}
