/*
 * Handles the Show Documents button of DocumentTable, opening the multiple-match dialog for the
 * table's first selected row if it holds a MatchSummary.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDocumentsListener extends SelectionAdapter {
    final DocumentTable documentTable;

    ShowDocumentsListener(DocumentTable documentTable) {
        this.documentTable = documentTable;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.documentTable.openMatchDialog();
    }
}
