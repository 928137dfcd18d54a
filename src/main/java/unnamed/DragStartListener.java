/*
 * Begins and ends a drag for DragMoveListener by filling and clearing the shared AtomicReferences
 * that it reads.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Control;

final class DragStartListener extends MouseAdapter {
    final AtomicReference dragOrigin;
    final Control originControl;
    final AtomicReference initialLocation;
    final Control movingControl;

    DragStartListener(AtomicReference dragOrigin, Control originControl, AtomicReference initialLocation, Control movingControl) {
        this.dragOrigin = dragOrigin;
        this.originControl = originControl;
        this.initialLocation = initialLocation;
        this.movingControl = movingControl;
    }

    public void mouseDown(MouseEvent event) {
        // Display coordinates stay comparable while the control moves, unlike coordinates relative
        // to originControl.
        this.dragOrigin.set(this.originControl.toDisplay(event.x, event.y));
        this.initialLocation.set(this.movingControl.getLocation());
    }

    public void mouseUp(MouseEvent event) {
        // A null origin makes DragMoveListener ignore later moves until the next press.
        this.dragOrigin.set(null);
    }
}
