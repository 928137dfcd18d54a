package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/**
 * Maps keyboard shortcuts on the panel to owner actions. MOD1 is Ctrl, or Command on macOS.
 */
class KeyShortcutListener2 extends KeyAdapter
{
    final ConnectionTreePanel2 owner;

    KeyShortcutListener2(ConnectionTreePanel2 owner) {
        super();
        this.owner = owner;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
     */
    @Override
    public void keyPressed(KeyEvent e) {
        // The Delete key drops the selected items (refreshSelected picks the drop by node type), and
        // e.doit is left as is.
        if(e.keyCode == SWT.DEL) {
            owner.refreshSelected();
        }else if(e.keyCode == 'r' && (e.stateMask & SWT.MOD1) > 0) {
            // Setting doit to false stops the widget's own handling of the key.
            e.doit = false;
            if((e.stateMask & SWT.SHIFT) > 0) {
                owner.copyConnectionInfo();
            }else {
                // Without Shift, "Refresh Selected Item": the refresh that the current state allows
                // (server, database or folder, collection), as in the context menu.
                FeatureFlags state = owner.buildActionState();
                if(state.canRefreshServer) {
                    owner.copyConnectionInfo();
                }else if(state.canRefresh) {
                    owner.expandSelectedDatabase();
                }else if(state.canRefreshCollection) {
                    owner.refreshSelectedCollection();
                }
            }
        }else if(e.keyCode == 'c' && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            owner.copy();
        }else if(e.keyCode == 'v' && (e.stateMask & SWT.MOD1) > 0) {
            e.doit = false;
            owner.paste();
        }else if(e.keyCode == 'd' && (e.stateMask & SWT.CTRL) > 0 && (e.stateMask & SWT.ALT) > 0) {
            e.doit = false;
            owner.disconnect();
        }
    }
}
