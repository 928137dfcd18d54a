/*
 * Decides, when a drag starts from the editor's source tree, whether the drag may go on. It first
 * publishes the tree's selection through LocalSelectionTransfer for the drop side. A database that
 * is not fully compared, or a collection whose path is not yet compared, may be dragged and is
 * expanded three levels.
 */
package unnamed;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

class DragStartListener2 extends DragSourceAdapter {
    final ComparisonSet model;
    final ComparisonEditor editor;

    DragStartListener2(ComparisonEditor editor, ComparisonSet model) {
        this.editor = editor;
        this.model = model;
    }

    @Override
    public void dragStart(DragSourceEvent event) {
        super.dragStart(event);
        StructuredSelection selection = (StructuredSelection)this.editor.sourceTree.getSelection();
        // The selection is published before any check, even when the drag is later cancelled.
        LocalSelectionTransfer.getTransfer().setSelection(selection);
        if (!selection.isEmpty()) {
            Object firstElement = selection.getFirstElement();
            boolean canDrag = false;
            // Any other element type leaves canDrag false, so the drag is cancelled.
            if (firstElement instanceof DatabaseNode) {
                DatabaseNode database = (DatabaseNode)firstElement;
                canDrag = !this.model.isFullyCompared(database);
            } else if (firstElement instanceof CollectionNode) {
                CollectionNode collection = (CollectionNode)firstElement;
                canDrag = !this.model.isPathCompared(collection);
            }

            if (canDrag) {
                this.editor.sourceTree.expandToLevel(firstElement, 3);
            } else {
                // Setting doit to false cancels the drag, and the source selection is cleared. An
                // empty selection skips all of this and lets the drag proceed.
                event.doit = false;
                this.editor.sourceTree.setSelection(null);
            }
        }

    }
}
