/*
 * Selection listener that asks the GridFS browser to add files.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSelectionListener2 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    ToolbarSelectionListener2(GridFsBrowser parent) {
        resultsTable = parent;

    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Each selection event results in one addFiles call.
        resultsTable.addFiles();
    }
}
