/*
 * Closes the ObjectId editor's tooltip when Escape is pressed while the tooltip is visible.
 */
package unnamed;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TooltipEscapeListener implements TraverseListener {

    TooltipEscapeListener(ObjectIdEditor owner) {

        this.owner = owner;
    }

    final ObjectIdEditor owner;

    @Override
    public void keyTraversed(TraverseEvent e) {
        // ESCAPE
        if (2 == e.detail) {
            // If tooltip is visible, cancel event, hide tooltip
            if (null != owner.tooltip && owner.tooltip.getVisible()) {
                // Clearing doit stops the Escape traversal, so the key only dismisses the tooltip;
                // with no tooltip showing, Escape proceeds normally.
                e.doit = false;
                owner.deactivate();
            }
        }
    }
}
