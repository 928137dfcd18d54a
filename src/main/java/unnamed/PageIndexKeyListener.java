/*
 * On key code 13 or 16777296, stores the entered page size and reloads documents from the current
 * offset with that size. Other keys are ignored.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class PageIndexKeyListener extends KeyAdapter {
    final SyncViewContainer pageViewer;

    PageIndexKeyListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == 13 || event.keyCode == 16777296) {
            this.pageViewer.pageSize = this.pageViewer.readPageSize();
            this.pageViewer.loadDocuments(this.pageViewer.pageOffset, this.pageViewer.pageSize);
        }

    }
}
