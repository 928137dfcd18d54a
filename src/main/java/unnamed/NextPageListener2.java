/*
 * Advances by the number of source documents currently loaded. For example, offset 40 with 20
 * documents loaded requests offset 60 at the current page size.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextPageListener2 extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    NextPageListener2(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.loadDocuments(this.pageViewer.pageOffset + this.pageViewer.sourceDocuments.size(), this.pageViewer.pageSize);
    }
}
