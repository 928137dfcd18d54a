/*
 * Calls the panel's onEditFinished for every selection of its widget; nothing from the event is
 * read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    RunSelectAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.onEditFinished();
    }
}
