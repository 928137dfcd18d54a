/*
 * Notifies every registered TableListener when the table selection changes, passing neither the
 * event nor the new selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionForwarder extends SelectionAdapter {

    final ColumnTableComposite owner;

    SelectionForwarder(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.listeners.forEach(l -> l.selectionChanged());
    }
}
