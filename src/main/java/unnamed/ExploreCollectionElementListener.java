/*
 * Menu action for one "... of type" entry under a field: it explores documents for the captured
 * type node, passing no query condition.
 */
package unnamed;

import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ExploreCollectionElementListener extends SelectionAdapter {

    final TypeNode element;
    final PopupMenuListener menuListener;

    ExploreCollectionElementListener(PopupMenuListener menuListener, TypeNode element) {
        this.menuListener = menuListener;
        this.element = element;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        // Optional.empty() means no chart condition, unlike the chart callback, which passes its
        // options.
        menuListener.page.exploreNode(element, Optional.empty());
    }
}
