/*
 * Reacts to a selection on its widget by asking the shared sync container to re-apply its filters.
 * No event data is read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearActionListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    ClearActionListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.applyFilters();
    }
}
