/*
 * Key handler for the tree. Text keys on a selected text node in the search table are cancelled,
 * and other keys go through the panel's handler. The up and down arrows then move the panel
 * selection.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TreeArrowKeyListener extends KeyAdapter {

    private final ConnectionTreePanel view;

    TreeArrowKeyListener(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        final DataHolder[] selection = view.searchTable.getSelectedRows();
        if (!ArrayUtils.isEmptyArray(selection) && selection[0].getData() instanceof TextNode && KeyHelper.isTextKey(e.keyCode)) {
            e.doit = false;
            return;
        }

        view.handleKeyPressed(e, false);
        if (!e.doit) {
            return;
        }

        switch (e.keyCode) {
        case SWT.ARROW_UP:
            view.selectPrevious();
            break;
        case SWT.ARROW_DOWN:
            view.selectNext();
            break;
        default:
            return;
        }
        // Only the two arrow keys reach this line. Cancelling them stops the tree from also moving
        // its own selection.
        e.doit = false;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        super.keyReleased(e);
    }

}
