/*
 * Clears the SWT.HOT bit from each EraseItem event, so the row under the mouse is not painted with
 * a hover highlight.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DetailClearListener implements Listener {

    final ColumnTableComposite owner;
    DetailClearListener(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        // suppress the hover highlight
        event.detail &= ~SWT.HOT;
    }
}
