/*
 * Closes the history popup when its toolbar close button is pressed, by asking the popup's
 * presenter to close.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseItemSelectionListener extends SelectionAdapter {
    final HistoryPopup popup;
    CloseItemSelectionListener(HistoryPopup popup) {
        this.popup = popup;
    }
    @Override
    public void widgetSelected(SelectionEvent e) {
        popup.presenter.close();
    }

}
