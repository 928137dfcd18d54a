/*
 * Double-clicking in the tree explores the selected node, or the root, but only once a result has
 * been shown.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TreeMouseListener extends MouseAdapter {

    final SchemaResultPage page;

    TreeMouseListener(SchemaResultPage page) {
        this.page = page;
    }

    @Override
    public void mouseDoubleClick(MouseEvent event) {
        if (page.result == null) return;
        page.exploreSelected();
    }
}
