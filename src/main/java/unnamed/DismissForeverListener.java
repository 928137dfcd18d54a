/*
 * Closes the bar's current notification on selection, passing false so the bar also records it as
 * dismissed and saves settings.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DismissForeverListener extends SelectionAdapter {

    final NotificationBar bar;

    DismissForeverListener(NotificationBar bar) {
        super();
        this.bar = bar;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        bar.closeCurrent(false);
    }

}
