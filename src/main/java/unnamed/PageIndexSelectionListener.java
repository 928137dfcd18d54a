/*
 * Applies a page-size choice from the combo. The size is stored only when an entry is selected
 * (index zero or more), and then documents are reloaded from the current offset.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PageIndexSelectionListener extends SelectionAdapter {
    boolean skipNextSelection;
    final SyncViewContainer pageViewer;

    PageIndexSelectionListener(SyncViewContainer pageViewer) {
        // Set from Platform2.isWindows, so on that platform the first selection event reloads
        // nothing. Elsewhere every selection reloads.
        this.skipNextSelection = Platform2.isWindows();
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (this.pageViewer.pageSizeCombo.getSelectionIndex() >= 0) {
            this.pageViewer.pageSize = this.pageViewer.readPageSize();
        }

        if (this.skipNextSelection) {
            this.skipNextSelection = false;
        } else {
            this.pageViewer.loadDocuments(this.pageViewer.pageOffset, this.pageViewer.pageSize);
        }

    }
}
