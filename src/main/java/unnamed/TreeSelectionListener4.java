/*
 * Whenever the tree selection changes, shows the first selected row's node in the detail pane.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TreeItem;

class TreeSelectionListener4 extends SelectionAdapter {

    final SchemaResultPage page;

    TreeSelectionListener4(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TreeItem[] selection = page.resultTree.getSelection();
        // An empty selection leaves the detail pane showing its previous node.
        if (selection == null || selection.length <= 0) {
            return;
        }
        // Row data is cast to SchemaNode, so every row is expected to hold one.
        page.detailPane.showItem((SchemaNode) selection[0].getData());
    }
}
