package unnamed;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A simple {@link Composite} implementation used for hosting a headless JavaFX {@link javafx.scene.Scene}.
 */
class OffscreenCanvas extends OffscreenComposite {
    final SnapshotRenderer owner;

    OffscreenCanvas(SnapshotRenderer renderer, Composite parent, int style) {
        super(parent, style);
        this.owner = renderer;
    }

    /**
     * Reports zero size so the hidden canvas takes no space in the parent layout.
     */
    @Override
    public Point computeSize(int widthHint, int heightHint, boolean changed) {
        return new Point(0, 0);
    }
}
