package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls the aggregation's save when the Save Aggregate Query menu item built by QueryMenuListener
 * is selected.
 */
class SaveQueryListener extends SelectionAdapter {
    final QueryMenuListener menuListener;

    SaveQueryListener(QueryMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        menuListener.aggregation.save();
    }
}
