/*
 * Relays focus gained and lost on the table to every TableListener in the owner's set, read at
 * each event so later additions take part.
 */
package unnamed;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;

class FocusForwarder implements FocusListener {

    final ColumnTableComposite owner;
    FocusForwarder(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.listeners.forEach(l -> l.focusGained(e));
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.listeners.forEach(l -> l.focusLost(e));
    }
}
