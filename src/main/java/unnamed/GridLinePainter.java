/*
 * Paints a layer with 1-pixel grid lines under its cells. paintLayer draws a horizontal line on
 * the last pixel row of each visible row, then a vertical line on the last pixel column of each
 * visible column, and then runs the inherited cell painting. adjustCellBounds shrinks every cell
 * by one pixel each way, so cell content leaves those pixels to the lines. Row lines are gray
 * unless refreshRowColor is false, in which case they take the cached default background on each
 * paint.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.painter.layer.CellLayerPainter;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class GridLinePainter extends CellLayerPainter {

    private Color columnColor = GUIHelper.COLOR_GRAY;
    private Color rowColor = GUIHelper.COLOR_GRAY;

    private boolean drawColumnLines = true;
    /**
     * Set by the constructor: false on Mac, true elsewhere. When false, row lines blend into the
     * default background.
     */
    private boolean refreshRowColor = false;

    public GridLinePainter() {
        if (Platform2.isMac()) {
            refreshRowColor = false;
        } else {
            refreshRowColor = true;
        }
    }

    @Override
    public void paintLayer(ILayer natLayer, GC gc, int xOffset, int yOffset, Rectangle rectangle, IConfigRegistry configRegistry) {
        if (refreshRowColor == false) {
            // The color is read on every paint, so row lines follow the current default
            // background.
            rowColor = ColorCache.defaultBackground();
        }
        drawRowLines(natLayer, gc, rectangle);
        if (drawColumnLines) {
            drawColumnLines(natLayer, gc, rectangle);
        }
        // Lines come first and cells second. Because adjustCellBounds trims each cell, the cells
        // do not paint over the line pixels.
        super.paintLayer(natLayer, gc, xOffset, yOffset, rectangle, configRegistry);
    }

    @Override
    public Rectangle adjustCellBounds(int columnPosition, int rowPosition, Rectangle bounds) {
        int TabularBorderInset = 1;
        // Max with 0 keeps empty cells from getting negative sizes: a width of 80 becomes 79, and
        // a width of 0 stays 0.
        return new Rectangle(bounds.x, bounds.y, Math.max(bounds.width - TabularBorderInset, 0), Math.max(bounds.height - TabularBorderInset, 0));
    }

    private void drawRowLines(ILayer natLayer, GC gc, Rectangle rectangle) {
        // The right end is the clip's x plus at most the layer width minus 1. For example, x 0,
        // clip width 500 and layer width 300 give 299.
        int endXOffset = rectangle.x + Math.min(natLayer.getWidth()-1, rectangle.width);
        // When the clip starts far to the right, no row lines are drawn. For example, x 400 with
        // layer width 300 gives 699, which is past 300.
        if (endXOffset > natLayer.getWidth()) {
            return;
        }

        gc.setForeground(rowColor);

        int endYOffset = natLayer.getRowPositionByY(rectangle.y + rectangle.height);
        // Despite its name, this is a row position. A lookup result of zero or less falls back to
        // the row count; any other result is capped at it.
        endYOffset = (endYOffset > 0 ? Math.min(natLayer.getRowCount(), endYOffset) : natLayer.getRowCount());

        int row = natLayer.getRowPositionByY(rectangle.y);
        while (row < endYOffset) {
            // Skip rows (ie: row heights) of zero.
            int h = natLayer.getRowHeightByPosition(row);
            if (h > 0) {
                // This is the row's last pixel: a row starting at 40 with height 20 gets its line
                // at 59.
                int y = natLayer.getStartYOfRowPosition(row) + h - 1;
                gc.drawLine(rectangle.x, y, endXOffset, y);
            }
            row++;
        }
    }

    private void drawColumnLines(ILayer natLayer, GC gc, Rectangle rectangle) {
        // This mirrors the row bound vertically and skips drawing when the clip's bottom end
        // passes the layer height.
        int endYOffset = rectangle.y + Math.min(natLayer.getHeight()-1, rectangle.height);
        if (endYOffset > natLayer.getHeight()) {
            return;
        }

        gc.setForeground(columnColor);

        int endXOffset = natLayer.getColumnPositionByX(rectangle.x + rectangle.width);
        endXOffset = (endXOffset > 0 ? Math.min(natLayer.getColumnCount(), endXOffset) : natLayer.getColumnCount());

        // Vertical lines
        int col = natLayer.getColumnPositionByX(rectangle.x);
        while ((col < endXOffset)) {
            int w = natLayer.getColumnWidthByPosition(col);
            if (w > 0) {
                // A column starting at 100 with width 80 gets its line at x 179, the pixel column
                // that adjustCellBounds leaves uncovered.
                int x = natLayer.getStartXOfColumnPosition(col) + w - 1;
                gc.drawLine(x, rectangle.y, x, endYOffset);
            }

            col++;
        }
    }

}
