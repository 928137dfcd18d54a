/*
 * On selection, refreshes the panel's view and then calls insertDocument, in that order, with no
 * selection-state check such as the edit and view adapters make.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetAndApplyAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    ResetAndApplyAdapter(AbstractQueryPanel abstractquerypanel) {
        super();
        panel = abstractquerypanel;
    }

    @Override
    public void widgetSelected(
            SelectionEvent selectionevent) {
        panel.refreshView();
        panel.insertDocument();
    }
}
