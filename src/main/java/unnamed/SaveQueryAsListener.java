package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Calls the aggregation's saveAs when the Save Aggregate Query As menu item built by
 * QueryMenuListener is selected.
 */
class SaveQueryAsListener extends SelectionAdapter {
    final QueryMenuListener menuListener;

    SaveQueryAsListener(QueryMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        menuListener.aggregation.saveAs();
    }
}
