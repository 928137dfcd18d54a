/*
 * Focus handler for a MapReduceTab2 code editor: gaining focus makes the host tab refresh its
 * shell, and losing focus does nothing.
 */
package unnamed;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class EditorFocusListener extends FocusAdapter {
    final MapReduceTab2 owner;
    
    EditorFocusListener(final MapReduceTab2 owner) {
        super();
        this.owner = owner;
    }
    
    public void focusGained(final FocusEvent focusEvent) {
        ((MapReduceTab2)this.owner).host.refreshShell();
    }
}
