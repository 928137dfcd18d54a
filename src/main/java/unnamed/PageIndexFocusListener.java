/*
 * When the page-size control loses focus, its value is read back into the container's page size
 * without reloading any documents.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class PageIndexFocusListener extends FocusAdapter {
    final SyncViewContainer pageViewer;

    PageIndexFocusListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void focusLost(FocusEvent event) {
        this.pageViewer.pageSize = this.pageViewer.readPageSize();
    }
}
