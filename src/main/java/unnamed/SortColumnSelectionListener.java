/*
 * Selection listener for the sort column of the GridFS browser.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Toggles the sort order between ascending and descending and reloads.
 *
 */
class SortColumnSelectionListener extends SelectionAdapter {
    final GridFsBrowser resultsTable;

    SortColumnSelectionListener(GridFsBrowser parent) {
        resultsTable = parent;
    }

    @Override
    public void widgetSelected( SelectionEvent event ) {
        // onClose runs before the icon change and reload, which finish the action.
        resultsTable.onClose();
        // Any order other than 1, including 0, switches to ascending; only 1 switches to
        // descending.
        if (resultsTable.sortOrder == 1) {
            resultsTable.updateSortIcon(-1);
        }
        else {
            resultsTable.updateSortIcon( 1);
        }

        resultsTable.applySkip();
    }
}
