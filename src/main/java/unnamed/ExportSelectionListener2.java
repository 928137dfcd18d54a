/*
 * Selection listener that copies the browser's selected values.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExportSelectionListener2 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    ExportSelectionListener2(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Runs on every selection event, regardless of which widget fired it.
        resultsTable.copySelectedValues();
    }
}
