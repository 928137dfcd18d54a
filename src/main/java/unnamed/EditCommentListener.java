/*
 * Menu action that, when chosen, asks the page's detail pane to show comments for the node
 * captured when the popup menu was built.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditCommentListener extends SelectionAdapter {

    final Object node;
    final PopupMenuListener menuListener;

    EditCommentListener(PopupMenuListener menuListener, Object node) {
        this.menuListener = menuListener;
        this.node = node;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        // The node was stored as Object but is cast here, so it must be a SchemaNode; the popup
        // adds this item only for such nodes.
        menuListener.page.detailPane.showComments((SchemaNode) node);
    }
}
