/*
 * Opens a new SyncDocumentsDialog over the container's shell each time its widget is selected. The
 * dialog's result is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenDialogListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    OpenDialogListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        (new SyncDocumentsDialog(this.pageViewer.getShell())).open();
    }
}
