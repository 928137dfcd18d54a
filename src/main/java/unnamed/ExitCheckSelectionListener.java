/*
 * Cancels the container's running operation when its widget is selected, unless the widget's data
 * equals the string "exited", in which case nothing happens.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExitCheckSelectionListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    ExitCheckSelectionListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        if (!"exited".equals(event.widget.getData())) {
            this.pageViewer.cancelOperation();
        }

    }
}
