/*
 * Relays each key press on the table to every TableListener currently registered with the owner.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyForwarder extends KeyAdapter {

    final ColumnTableComposite owner;

    KeyForwarder(ColumnTableComposite owner) {
        this.owner = owner;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        owner.listeners.forEach(l -> l.keyPressed(e));
    }

}
