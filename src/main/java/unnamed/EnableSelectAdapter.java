/*
 * Answers any selection by asking the panel to count its documents, passing true; the event's
 * contents are not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EnableSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    EnableSelectAdapter(
            AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.countDocuments(true);
    }
}
