/*
 * Asks the container to copy all fields, passing FieldSide.SOURCE as the side, whenever its widget
 * is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SourceActionListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    SourceActionListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.copyAll(FieldSide.SOURCE);
    }
}
