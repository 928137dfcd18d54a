/*
 * Selection listener that asks the GridFS browser to save to disk.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FilterSelectionListener2 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    FilterSelectionListener2(GridFsBrowser parent) {
        resultsTable = parent;

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
       // Each selection event triggers one save call.
       resultsTable.saveToDisk();
    }
}
