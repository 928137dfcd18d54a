/*
 * Cancels Return-key traversal, so a plain Return doesn't activate the default button. When MOD1
 * is held (Command on Mac, Ctrl elsewhere), traversal goes ahead.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class ReturnKeyTraverseBlocker implements TraverseListener {
    final BaseDialog dialog;

    ReturnKeyTraverseBlocker(BaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        if (SWT.TRAVERSE_RETURN == event.detail) {
            if ((SWT.MOD1 & event.stateMask) == 0) { // barring CMD + Return
                event.doit = false;
            }
        }
    }
}
