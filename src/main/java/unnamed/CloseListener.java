/*
 * Closes the bar's current notification on selection, passing true so it is popped without being
 * stored as dismissed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseListener extends SelectionAdapter {

    final NotificationBar bar;

    CloseListener(NotificationBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        bar.closeCurrent(true);
    }

}
