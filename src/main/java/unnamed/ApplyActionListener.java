/*
 * Forwards a selection on its widget to the shared sync container, which re-applies its filters.
 * The event's details are not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyActionListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    ApplyActionListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.applyFilters();
    }
}
