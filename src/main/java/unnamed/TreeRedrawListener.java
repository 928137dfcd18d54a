/*
 * Repaints the container's diff canvas whenever a tree it listens to expands or collapses. Row
 * positions change, and drawings computed from item bounds must follow them.
 */
package unnamed;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

class TreeRedrawListener implements ITreeViewerListener {
    final SyncViewContainer pageViewer;

    TreeRedrawListener(SyncViewContainer pageViewer) {
        this.pageViewer = pageViewer;
    }

    public void treeCollapsed(TreeExpansionEvent event) {
        this.pageViewer.diffCanvas.redraw();
    }

    public void treeExpanded(TreeExpansionEvent event) {
        this.pageViewer.diffCanvas.redraw();
    }
}
