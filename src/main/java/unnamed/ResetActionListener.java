/*
 * Handles a selection on its widget by calling the container's applyFilters. No event data is
 * read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetActionListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    ResetActionListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.applyFilters();
    }
}
