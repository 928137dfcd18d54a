/*
 * Asks the container to copy only the currently selected items, passing FieldSide.SOURCE, whenever
 * its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceSelectionListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    SourceSelectionListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.copySelectedItems(FieldSide.SOURCE);
    }
}
