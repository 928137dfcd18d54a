/*
 * File browser button handler that calls onClose first and then runQuery with an argument of -1,
 * in that order on each click.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DecrementListener extends SelectionAdapter {
    final GridFsBrowser owner;

    DecrementListener(GridFsBrowser owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.owner.onClose();
        this.owner.runQuery(-1);
    }
}
