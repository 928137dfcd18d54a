/*
 * Menu action that explores documents containing the selected field by passing the captured field
 * node to the page, with no query condition.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExploreContainingListener extends SelectionAdapter {

    final Object node;
    final PopupMenuListener menuListener;

    ExploreContainingListener(PopupMenuListener menuListener, Object node) {
        this.menuListener = menuListener;
        this.node = node;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        // Cast is valid because the popup attaches this listener only in its FieldNode branch.
        menuListener.page.exploreNode((FieldNode) node, Optional.empty());
    }
}
