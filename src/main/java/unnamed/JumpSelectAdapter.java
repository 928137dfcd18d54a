/*
 * Forwards any selection to the panel's showLastPage, holding the panel given at construction; the
 * event itself is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class JumpSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    JumpSelectAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.showLastPage();
    }
}
