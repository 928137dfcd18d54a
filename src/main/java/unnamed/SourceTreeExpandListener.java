/*
 * When a connection or database node expands in the editor's source tree, finds its tree item and
 * sets its background to system color 25. This replaces any color ConnectionPaintListener gave
 * that row while it hid collapsed children.
 */
package unnamed;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeItem;

class SourceTreeExpandListener implements ITreeViewerListener {
    final Composite parentComposite;
    final ComparisonEditor editor;

    SourceTreeExpandListener(ComparisonEditor editor, Composite parentComposite) {
        this.editor = editor;
        this.parentComposite = parentComposite;
    }

    /**
     * Collapsing needs no action here, because collapsed ancestors are recolored during painting.
     */
    public void treeCollapsed(TreeExpansionEvent event) {
    }

    public void treeExpanded(TreeExpansionEvent event) {
        Object element = event.getElement();
        if (element instanceof ConnectionNode || element instanceof DatabaseNode) {
            TreeItem item = TreeItems.findItem(this.editor.sourceTree.getTree().getItems(), element);
            if (item != null) {
                item.setBackground(this.parentComposite.getDisplay().getSystemColor(25));
            }
        }

    }
}
