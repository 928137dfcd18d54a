/*
 * On selection, refreshes the panel's view and then calls updateDocuments with false; unlike the
 * edit and view adapters, no selection-state check comes before the update.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    ToggleSelectAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.refreshView();
        panel.updateDocuments(false);
    }
}
