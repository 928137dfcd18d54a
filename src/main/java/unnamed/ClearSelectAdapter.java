/*
 * Relays any selection of its widget to the held panel's editQueryJson, ignoring the event's
 * details.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearSelectAdapter extends SelectionAdapter {
    final AbstractQueryPanel panel;

    ClearSelectAdapter(AbstractQueryPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        panel.editQueryJson();
    }
}
