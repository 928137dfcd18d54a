/*
 * Key and selection listener for the search table that passes keystrokes on to the tree. Arrow
 * keys are left to the table, and text keys on a selected text node are cancelled. Every other key
 * goes through the panel's handler first and, if still allowed, is replayed on the tree as a
 * KeyDown event.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Event;

class ForwardingKeyListener implements TableListener {

    private final ConnectionTreePanel view;

    ForwardingKeyListener(ConnectionTreePanel view) {
        this.view = view;
    }

    @Override
    public void selectionChanged() {
        view.selectByOffset(0);
    }

    @Override
    public void keyPressed(KeyEvent e) {
        switch (e.keyCode) {
        case SWT.ARROW_UP:
        case SWT.ARROW_DOWN:
            break;
        default:
            final DataHolder[] selection = view.searchTable.getSelectedRows();
            // A text key pressed on a selected text-node row is cancelled here and never reaches
            // the panel handler or the tree.
            if (!ArrayUtils.isEmptyArray(selection) && selection[0].getData() instanceof TextNode && KeyHelper.isTextKey(e.keyCode)) {
                e.doit = false;
                return;
            }

            // The panel handler can veto a key by clearing doit, and only keys it leaves allowed
            // are forwarded.
            view.handleKeyPressed(e, false);
            if (!e.doit) {
                return;
            }

            // Forward event to tree
            final Event event = new Event();
            event.character = e.character;
            event.keyCode = e.keyCode;
            event.keyLocation = e.keyLocation;
            event.stateMask = e.stateMask;
            event.doit = true;
            view.tree.notifyListeners(SWT.KeyDown, event);
            break;
        }
    }

}
