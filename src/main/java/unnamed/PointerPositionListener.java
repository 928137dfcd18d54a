/*
 * Keeps the last pointer position over a breadcrumb label on the owning entry, so the click
 * listener can tell whether a release happened inside the label.
 */
package unnamed;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;

class PointerPositionListener implements MouseMoveListener {
    final BreadcrumbEntry owner;

    PointerPositionListener(BreadcrumbEntry owner) {
        this.owner = owner;
    }

    @Override
    public void mouseMove(MouseEvent event) {
        owner.lastX = event.x;
        owner.lastY = event.y;
    }
}
