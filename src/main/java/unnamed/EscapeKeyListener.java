/*
 * Escape-key handler for the timestamp editor: when the tooltip exists and is visible, it clears
 * doit to cancel the Escape traversal and deactivates the evaluator, which disposes the tooltip.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EscapeKeyListener implements TraverseListener {
    final TimestampEvaluator owner;

    EscapeKeyListener(TimestampEvaluator owner) {
        this.owner = owner;
    }

    public void keyTraversed(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_ESCAPE && null != owner.tooltip) {
            if (owner.tooltip.getVisible()) {
                e.doit = false;
                owner.deactivate();
            }
        }
    }
}
