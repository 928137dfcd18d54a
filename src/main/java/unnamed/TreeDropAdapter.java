/*
 * Handles drops onto the editor's target tree that create comparisons. validateDrop reads the
 * selection published through LocalSelectionTransfer and accepts a database onto a database it is
 * not already compared with, or a collection onto a collection whose path is not yet compared. It
 * remembers the accepted target. performDrop maps both nodes to tree items, then either pairs
 * equally named collections of two databases or adds one collection comparison. A successful drop
 * disposes the hint label, redraws the arrow pane and clears the source selection.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TreeItem;

class TreeDropAdapter extends ViewerDropAdapter {
    /**
     * Holds the target accepted by the last validateDrop, or null after a refusal. performDrop
     * acts only while it is set, so validation must run first.
     */
    private Object pendingDropTarget;
    final ComparisonSet model;
    final ComparisonEditor editor;

    TreeDropAdapter(ComparisonEditor editor, Viewer viewer, ComparisonSet model) {
        super(viewer);
        this.editor = editor;
        this.model = model;
    }

    public boolean validateDrop(Object target, int op, TransferData transferData) {
        boolean valid = false;
        // Only LocalSelectionTransfer data is considered. The selection is the one the drag source
        // published at drag start.
        if (LocalSelectionTransfer.getTransfer().isSupportedType(transferData)) {
            StructuredSelection selection = (StructuredSelection)LocalSelectionTransfer.getTransfer().getSelection();
            if (!selection.isEmpty()) {
                Object dragged = selection.getFirstElement();
                // Mixed kinds, such as a database dropped onto a collection, leave valid false.
                if (dragged instanceof DatabaseNode && target instanceof DatabaseNode) {
                    DatabaseNode sourceDatabase = (DatabaseNode)dragged;
                    DatabaseNode targetDatabase = (DatabaseNode)target;
                    valid = !this.model.areRightItemsCompared(sourceDatabase, targetDatabase);
                } else if (dragged instanceof CollectionNode && target instanceof CollectionNode) {
                    // Only the target collection's path is checked, not the dragged collection's.
                    CollectionNode targetCollection = (CollectionNode)target;
                    valid = !this.model.isPathCompared(targetCollection);
                }
            }
        }

        // Storing null on refusal keeps a stale target from being used by a later performDrop.
        this.pendingDropTarget = valid ? target : null;
        return valid;
    }

    public boolean performDrop(Object data) {
        boolean dropped = false;
        // The data is treated as a StructuredSelection, and only its first element is used.
        StructuredSelection selection = (StructuredSelection)data;
        if (!selection.isEmpty()) {
            Object firstElement = selection.getFirstElement();
            if (firstElement != null && this.pendingDropTarget != null) {
                TreeItem sourceItem = TreeItems.findItem(this.editor.sourceTree.getTree().getItems(), firstElement);
                if (sourceItem != null) {
                    TreeItem targetItem = TreeItems.findItem(this.editor.targetTree.getTree().getItems(), this.pendingDropTarget);
                    if (targetItem != null) {
                        // Node kinds are read from the tree item data found for the dragged
                        // element and the remembered target.
                        boolean sourceIsDatabase = sourceItem.getData() instanceof DatabaseNode;
                        boolean sourceIsCollection = sourceItem.getData() instanceof CollectionNode;
                        boolean targetIsDatabase = targetItem.getData() instanceof DatabaseNode;
                        boolean targetIsCollection = targetItem.getData() instanceof CollectionNode;
                        if (sourceIsDatabase && targetIsDatabase) {
                            DatabaseNode sourceDatabase = (DatabaseNode)sourceItem.getData();
                            DatabaseNode targetDatabase = (DatabaseNode)targetItem.getData();

                            // Pair up collections with equal names in both databases
                            for (CollectionNode sourceCollection : (List<CollectionNode>)sourceDatabase.getCollections()) {
                                for (CollectionNode targetCollection : (List<CollectionNode>)targetDatabase.getCollections()) {
                                    // The nested loop compares each source collection with each
                                    // target collection, and Objects.equals also matches two null
                                    // names. Source collections a and b with target collections b
                                    // and c give one comparison, b to b. A repeated target name
                                    // gives one comparison per match.
                                    if (Objects.equals(sourceCollection.getName(), targetCollection.getName())) {
                                        TreeItem sourceCollectionItem = TreeItems.findItem(this.editor.sourceTree.getTree().getItems(), sourceCollection);
                                        // A name match whose collection has no tree item on either
                                        // side is skipped without notice.
                                        if (sourceCollectionItem != null) {
                                            TreeItem targetCollectionItem = TreeItems.findItem(this.editor.targetTree.getTree().getItems(), targetCollection);
                                            if (targetCollectionItem != null) {
                                                this.model.addComparison(sourceCollectionItem, "{}", targetCollectionItem, "{}", true, null, ComparisonMode.ALL_FIELDS, null, null);
                                                // Each addition marks the model unsaved, refreshes
                                                // the comparison table and enables the run item only
                                                // while comparisons exist.
                                                this.model.setSaved(false);
                                                this.model.refreshTable(this.editor.comparisonViewer);
                                                boolean hasComparisons = !this.model.getComparisons().isEmpty();
                                                this.editor.runItem.setEnabled(hasComparisons);
                                            }
                                        }
                                    }
                                }
                            }

                            // A database drop counts as done even when no names match and nothing
                            // is added.
                            dropped = true;
                        } else if (sourceIsCollection && targetIsCollection) {
                            this.model.addComparison(sourceItem, "{}", targetItem, "{}", true, null, ComparisonMode.ALL_FIELDS, null, null);
                            this.model.setSaved(false);
                            this.model.refreshTable(this.editor.comparisonViewer);
                            boolean hasComparisons = !this.model.getComparisons().isEmpty();
                            this.editor.runItem.setEnabled(hasComparisons);
                            dropped = true;
                        }

                        if (dropped) {
                            // The hint label is disposed at the first successful drop, and this
                            // check skips it on later drops.
                            if (!this.editor.hintLabel.isDisposed()) {
                                this.editor.hintLabel.dispose();
                            }

                            // Redrawing the arrow pane lets its paint listeners draw the new
                            // comparisons.
                            this.editor.arrowPane.redraw();
                        }
                    }
                }
            }
        }

        // Clearing the source selection after a successful drop resets the tree for the next drag.
        if (dropped) {
            this.editor.sourceTree.setSelection(null);
        }

        return dropped;
    }
}
