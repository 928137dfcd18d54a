/*
 * Selecting its widget asks the sync container to refresh. No data from the selection event is
 * used.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshListener2 extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    RefreshListener2(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.refresh();
    }
}
