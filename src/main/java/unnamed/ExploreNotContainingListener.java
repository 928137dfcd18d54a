/*
 * Menu action that hands the captured field node to the page's exploreField, which exports results
 * for that field instead of exploring a node.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExploreNotContainingListener extends SelectionAdapter {

    final Object node;
    final PopupMenuListener menuListener;

    ExploreNotContainingListener(PopupMenuListener menuListener, Object node) {
        this.menuListener = menuListener;
        this.node = node;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        menuListener.page.exploreField((FieldNode) node);
    }
}
