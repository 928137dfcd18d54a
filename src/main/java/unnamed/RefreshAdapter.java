/*
 * Calls the panel's refresh on every selection of its widget, ignoring the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    RefreshAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        panel.refresh();
    }
}
