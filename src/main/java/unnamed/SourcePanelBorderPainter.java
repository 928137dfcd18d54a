/*
 * Paints the source connect pane by filling its whole area with the GC's background, then drawing
 * a dashed dark-gray rounded outline inset by a scaled 3.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;

class SourcePanelBorderPainter implements PaintListener {
  final ComparisonEditor owner;

  SourcePanelBorderPainter(final ComparisonEditor owner) {
    this.owner = owner;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void paintControl(final PaintEvent evt) {
    Point size = owner.sourceConnectPane.getSize();

    int offset = SwtUtils.scale(3);
    evt.gc.setLineStyle(SWT.LINE_DASH);
    evt.gc.setForeground(owner.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
    evt.gc.fillRectangle(0, 0, size.x, size.y);
    // Subtracting twice the inset plus 1 keeps the outline inside the pane. For example, a 200x100
    // pane with offset 3 gives a rectangle at (3,3), 193x93 in size, with corner arcs of 6.
    evt.gc.drawRoundRectangle(offset, offset, size.x - (2 * offset) - 1, size.y - (2 * offset) - 1,
            (2 * offset), (2 * offset));
  }
}
