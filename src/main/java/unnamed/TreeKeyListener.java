/*
 * Forwards every key press on the tree to the composite's handleKeyPressed, which chooses the
 * action.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeKeyListener extends KeyAdapter {
    final DocumentTreeComposite view;

    TreeKeyListener(DocumentTreeComposite view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        view.handleKeyPressed(e);
    }
}
