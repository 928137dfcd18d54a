/*
 * Calls the aggregation's openScript when the Open Aggregate Query menu item built by
 * QueryMenuListener is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OpenQueryListener extends SelectionAdapter {
    final QueryMenuListener menuListener;

    OpenQueryListener(QueryMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        menuListener.aggregation.openScript();
    }
}
