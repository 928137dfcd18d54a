/*
 * Passes every key press to the panel's handleKeyPressed with the flag true; the table listeners
 * pass false.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeKeyForwardListener extends KeyAdapter {

    private final ConnectionTreePanel view;

    TreeKeyForwardListener(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        view.handleKeyPressed(e, true);
    }

}
