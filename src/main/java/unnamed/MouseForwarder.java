/*
 * Relays double clicks on the table to every TableListener currently registered with the owner;
 * single clicks are not forwarded.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseForwarder extends MouseAdapter {

    final ColumnTableComposite owner;

    MouseForwarder(ColumnTableComposite owner) {
        this.owner = owner;
    }


    @Override
    public void mouseDoubleClick(MouseEvent e) {
        owner.listeners.forEach(l -> l.mouseDoubleClick(e));
    }
}
