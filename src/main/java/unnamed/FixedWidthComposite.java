/*
 * Fills a grid cell in the license panel as a spacer that claims only a fixed, display-scaled
 * width.
 */
package unnamed;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class FixedWidthComposite extends Composite {
    final LicensePanel panel;

    FixedWidthComposite(LicensePanel panel, Composite parent, int style) {
        super(parent, style);
        this.panel = panel;
    }

    // Empty spacer cell with a fixed width
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // A height of 0 keeps the spacer from adding height to its row, and all hints are ignored.
        return new Point(SwtUtils.scaleWidth(50), 0);
    }
}
