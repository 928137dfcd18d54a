/*
 * Selection listener that opens the selected file through the GridFS browser.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenSelectionListener2 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    OpenSelectionListener2(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
       // Called for every selection event; the event itself is not inspected.
       resultsTable.viewFile();
    }
}
