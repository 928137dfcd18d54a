/*
 * Menu action that explores documents whose selected field is an array, passing the captured array
 * field node to the page without a condition.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExploreFieldTypeListener extends SelectionAdapter {

    final Object node;
    final PopupMenuListener menuListener;

    ExploreFieldTypeListener(PopupMenuListener menuListener, Object node) {
        this.menuListener = menuListener;
        this.node = node;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Cast is valid because the popup attaches this listener only in its ArrayFieldNode
        // branch.
        menuListener.page.exploreNode((ArrayFieldNode) node, Optional.empty());
    }
}
