/*
 * Any selection on its widget repaints the container's diff canvas, so drawings computed from item
 * positions are refreshed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ViewRedrawListener extends SelectionAdapter {
    final SyncViewContainer pageViewer;

    ViewRedrawListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.pageViewer.diffCanvas.redraw();
    }
}
