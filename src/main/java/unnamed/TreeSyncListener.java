package unnamed;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

/**
 * Repaints the comparison arrows when a node of the source or target tree is expanded or
 * collapsed, since the rows the arrows join move.
 */
class TreeSyncListener implements ITreeViewerListener {
    final ComparisonEditor editor;

    TreeSyncListener(ComparisonEditor editor) {
        this.editor = editor;
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent event) {
        redrawLater();
    }

    @Override
    public void treeExpanded(TreeExpansionEvent event) {
        redrawLater();
    }

    /**
     * The event comes before the tree has changed, so the repaint is posted to run after it.
     */
    private void redrawLater() {
        // getDisplay throws on a disposed widget, so nothing is posted once the editor is gone.
        if (editor.isDisposed()) {
            return;
        }
        editor.getDisplay().asyncExec(() -> {
            // The pane can be disposed between posting and running, so it is checked again here.
            if (!editor.arrowPane.isDisposed()) {
                editor.arrowPane.redraw();
            }
        });
    }
}
