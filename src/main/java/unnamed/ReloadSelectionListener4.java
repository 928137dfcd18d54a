/*
 * Selection listener that makes the GridFS browser re-apply its skip value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReloadSelectionListener4 extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    ReloadSelectionListener4(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        // Same action as pressing Enter in the skip field.
        resultsTable.applySkip();
    }

}
