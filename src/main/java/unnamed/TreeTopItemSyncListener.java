/*
 * On each selection event it reads only the source tree's current top item. A linked counterpart
 * node is looked up first; without one, the target tree is searched by document id, or by document
 * id plus field path. When no match is found, the target's scroll position is left unchanged.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Scrolls the target tree so that its top item matches the top item of the source tree.
 */
class TreeTopItemSyncListener extends SelectionAdapter {
    final Tree sourceTree;
    final Tree targetTree;
    final SyncViewContainer owner;

    TreeTopItemSyncListener(SyncViewContainer owner, Tree sourceTree, Tree targetTree) {
        this.owner = owner;
        this.sourceTree = sourceTree;
        this.targetTree = targetTree;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TreeItem sourceItem = this.sourceTree.getTopItem();
        // An empty source tree has no top item, so there is nothing to align.
        if (sourceItem == null) {
            return;
        }
        // Only DocumentNode and Field2 rows are aligned; any other row data leaves the target as
        // it is.
        if (sourceItem.getData() instanceof DocumentNode) {
            DocumentNode node = (DocumentNode) sourceItem.getData();
            DocumentNode counterpart = (DocumentNode) node.getCounterpart();
            TreeItem itemToSelect;
            if (counterpart != null) {
                itemToSelect = TreeItems.findItem(this.targetTree.getItems(), counterpart);
                if (itemToSelect != null) {
                    this.targetTree.setTopItem(itemToSelect);
                }
            } else {
                // Without a counterpart, a document is matched in the target by its id.
                itemToSelect = TreeItems.findDocumentItem(this.targetTree.getItems(), node.getId());
                if (itemToSelect != null) {
                    this.targetTree.setTopItem(itemToSelect);
                }
            }
        } else if (sourceItem.getData() instanceof Field2) {
            Field2 node = (Field2) sourceItem.getData();
            Field2 counterpart = node.getCounterpart();
            TreeItem itemToSelect;
            if (counterpart != null) {
                itemToSelect = TreeItems.findItem(this.targetTree.getItems(), counterpart);
                if (itemToSelect != null) {
                    this.targetTree.setTopItem(itemToSelect);
                }
            } else {
                // A field without a counterpart is found by its document's id and its path within
                // that document.
                itemToSelect = TreeItems.findFieldItem(this.targetTree.getItems(), node.getDocument().getId(), node.getPath());
                if (itemToSelect != null) {
                    this.targetTree.setTopItem(itemToSelect);
                }
            }
        }
    }
}
