/*
 * Menu action for one "... with elements of type" entry under an array field: it explores
 * documents for that element type node, with no condition.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExploreElementTypeListener extends SelectionAdapter {

    final TypeNode element;
    final PopupMenuListener menuListener;

    ExploreElementTypeListener(PopupMenuListener menuListener, TypeNode element) {
        this.menuListener = menuListener;
        this.element = element;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        menuListener.page.exploreNode(element, Optional.empty());
    }
}
