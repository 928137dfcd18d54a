/*
 * Moves movingControl while the mouse is dragged over originControl. It shares two
 * AtomicReferences with DragStartListener: mouse down stores the press point in display
 * coordinates and the control's starting location, and mouse up clears the origin, which stops
 * moves here.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;

final class DragMoveListener implements MouseMoveListener {
    final AtomicReference dragOrigin;
    final Control originControl;
    final Control movingControl;
    final AtomicReference initialLocation;

    DragMoveListener(AtomicReference dragOrigin, Control originControl, Control movingControl, AtomicReference initialLocation) {
        this.dragOrigin = dragOrigin;
        this.originControl = originControl;
        this.movingControl = movingControl;
        this.initialLocation = initialLocation;
    }

    public void mouseMove(MouseEvent event) {
        if (this.dragOrigin.get() != null) {
            Point pos = this.originControl.toDisplay(event.x, event.y);
            // Applies the pointer's offset from the press point to the starting location: start
            // (100,50), press (300,200), pointer now (310,205) gives location (110,55).
            this.movingControl.setLocation(((Point) this.initialLocation.get()).x - ((Point) this.dragOrigin.get()).x + pos.x, ((Point) this.initialLocation.get()).y - ((Point) this.dragOrigin.get()).y + pos.y);
        }


    }
}
