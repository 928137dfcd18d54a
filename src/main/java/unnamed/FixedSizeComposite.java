/*
 * Acts as an empty spacer in the license details dialog's two-column grid, reporting one fixed,
 * display-scaled size.
 */
package unnamed;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class FixedSizeComposite extends Composite {
    final LicenseDetailsDialog dialog;

    FixedSizeComposite(LicenseDetailsDialog dialog, Composite parent, int style) {
        super(parent, style);
        this.dialog = dialog;
    }

    // Empty spacer cell with a fixed size
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // wHint, hHint and changed are all ignored, so the reported size stays the scaled 50 by
        // 30.
        return new Point(SwtUtils.scaleWidth(50), SwtUtils.scaleHeight(30));
    }
}
