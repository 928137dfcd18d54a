/*
 * Jumps to the first page by reloading documents from offset 0, keeping the container's current
 * page size.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FirstPageListener2 extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    FirstPageListener2(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.loadDocuments(0, this.pageViewer.pageSize);
    }
}
