/*
 * Selection listener that makes the GridFS browser edit the name of the selected entry.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DeleteSelectionListener3 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    DeleteSelectionListener3(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Every selection event triggers the edit; the event details are ignored.
        resultsTable.editSelectedName();
    }
}
