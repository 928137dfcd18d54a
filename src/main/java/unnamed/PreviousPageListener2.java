/*
 * Moves back one page. At offset 0 nothing happens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PreviousPageListener2 extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    PreviousPageListener2(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (this.pageViewer.pageOffset != 0) {
            // The offset is clamped at zero. For example, offset 15 with size 20 gives max(0, -5)
            // = 0.
            int offset = Math.max(0, this.pageViewer.pageOffset - this.pageViewer.pageSize);
            this.pageViewer.loadDocuments(offset, this.pageViewer.pageSize);
        }
    }
}
