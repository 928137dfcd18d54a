/*
 * Paints the NatTable background as alternating row stripes with grid lines. paintBackground runs
 * the inherited painter and fills each visible row with the even or odd color. It then draws the
 * row lines, a line under the topmost visible row, and the column lines. With a positive default
 * row height, stripes and row lines continue past the last data row to the bottom of the clip
 * area. On Mac, the constructor that takes both a line color and a row height gives row lines the
 * odd-row color.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.painter.layer.NatLayerPainter;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

public class ZebraStripePainter extends NatLayerPainter {

    /**
     * The color used for grid lines.
     */
    private final Color lineColor;

    /**
     * This is in pixels after DPI conversion. A value of 0 makes stripes use each row's own height
     * and paints nothing below the data.
     */
    private int rowHeight = 0;

    private boolean drawColumnLines = true;

    /**
     * True by default. Only the constructor with both a line color and a row height, which the
     * row-height-only constructor chains to, sets it by platform.
     */
    private boolean refreshRowColor = true;

    /**
     * These colors are package-visible and are read on every paint.
     */
    Color evenRowColor = GUIHelper.COLOR_WHITE;
    Color oddRowColor = ColorCache.defaultBackground();
    Color rowLineColor = GUIHelper.COLOR_GRAY;
    Color spareColor = GUIHelper.COLOR_GRAY;

    public ZebraStripePainter(final NatTable NatTable) {
        this(NatTable, GUIHelper.COLOR_GRAY);
    }

    public ZebraStripePainter(final NatTable NatTable, final Color lineColor) {
        super(NatTable);
        this.lineColor = lineColor;
    }

    public ZebraStripePainter(final NatTable NatTable, final int rowHeight) {
        this(NatTable, GUIHelper.COLOR_GRAY, rowHeight);
    }

    public ZebraStripePainter(final NatTable NatTable, final Color lineColor, final int rowHeight) {
        super(NatTable);
        this.lineColor = lineColor;
        // The row height is converted for screen DPI before it is stored.
        setDefaultRowHeight(rowHeight);

        if (Platform2.isMac()) {
            refreshRowColor = false;
        } else {
            refreshRowColor = true;
        }
    }

    @Override
    protected void paintBackground(final ILayer NatLayer, final GC gc, final int xOffset, final int yOffset,
            final Rectangle rectangle, final IConfigRegistry configRegistry) {
        super.paintBackground(NatLayer, gc, xOffset, yOffset, rectangle, configRegistry);
        // A grid line color registered for normal display mode takes precedence over the
        // constructor's lineColor.
        final Color activeLineColor = configRegistry.getConfigAttribute(
                CellConfigAttributes.GRID_LINE_COLOR, DisplayMode.NORMAL);
        gc.setForeground(activeLineColor != null ? activeLineColor : this.lineColor);

        // Fill in the alternating row backgrounds
        fillRowBackgrounds(NatLayer, gc, rectangle);

        //fill in row lines
        if (refreshRowColor == false) {
            // When refreshRowColor is false, row lines take the odd-row color, so they vanish
            // against odd stripes.
            rowLineColor = oddRowColor;
        }
        drawRowLines(NatLayer, gc, rectangle);
        // Backgrounds are filled first and lines drawn after, so the lines stay visible on top of
        // the stripes.
        drawHeaderLine(NatLayer, gc, rectangle);
        if (drawColumnLines) {
            drawColumnLines(NatLayer, gc, rectangle);
        }
    }

    private void fillRowBackgrounds(final ILayer NatLayer, final GC gc, final Rectangle rectangle) {
        int by;
        final int endXOffset = rectangle.x + rectangle.width;
        int endYOffset = NatLayer.getRowPositionByY(rectangle.y + rectangle.height);
        endYOffset = (endYOffset > 0 ? Math.min(NatLayer.getRowCount(), endYOffset) : NatLayer.getRowCount());

        int row = NatLayer.getRowPositionByY(rectangle.y);
        by = 0;
        int beg = 1;
        while (row < endYOffset) {
            by = NatLayer.getStartYOfRowPosition(row) + NatLayer.getRowHeightByPosition(row) - 1;
            // Row parity is taken from the row index, not the position.
            final int index = NatLayer.getRowIndexByPosition(row);
            // the first row takes its parity from the row below it
            if ((index == 0) && (row == 0)) {
                // When the top row is both index 0 and position 0, parity comes from the next
                // row's index plus one. For example, a next index of 1 gives 2, which is even, so
                // the oddRowColor branch is taken.
                beg = NatLayer.getRowIndexByPosition(row + 1) + 1;
            } else {
                beg = index;
            }
            // A set default height overrides each row's own height for the stripe.
            final int fillHeight = rowHeight > 0 ? rowHeight : NatLayer.getRowHeightByPosition(row);
            // Even parity paints oddRowColor and odd parity paints evenRowColor. beg is then reset
            // to 0 or 1 so the continuation below knows which stripe came last.
            if (beg % 2 == 0) {
                gc.setBackground(oddRowColor);
                gc.fillRectangle(rectangle.x, by, rectangle.width, fillHeight);
                // The stripe starts at by, the row's last pixel: a row at 40 with height 20 is
                // filled from 59 downward.
                beg = 0;
            } else {
                gc.setBackground(evenRowColor);
                gc.fillRectangle(rectangle.x, by, rectangle.width, fillHeight);
                beg = 1;
            }
            row++;
        }
        // This paints zebra lines below the grid contents if the last row
        // of data is less than the grid height.
        if (rowHeight > 0) {
            // by starts at the last data row's last pixel, or 0 if no row was visited. Each step
            // adds rowHeight and flips beg: last 0 gives 1, which paints evenRowColor. The final
            // stripe may reach past the clip.
            endYOffset = rectangle.y + rectangle.height;
            while (by < endYOffset) {
                by += rowHeight;
                beg = beg == 0 ? 1 : 0;
                if (beg != 0) {
                    gc.setBackground(evenRowColor);
                    gc.fillRectangle(rectangle.x, by, rectangle.width, rowHeight);
                } else {
                    gc.setBackground(oddRowColor);
                    gc.fillRectangle(rectangle.x, by, rectangle.width, rowHeight);
                }
            }
        }
    }

    private void drawHeaderLine(final ILayer NatLayer, final GC gc, final Rectangle rectangle) {
        final int endXOffset = rectangle.x + rectangle.width;
        gc.setForeground(this.lineColor);
        int endYOffset = NatLayer.getRowPositionByY(rectangle.y);
        // This is the last pixel of the row at the clip's top: a row at 0 with height 20 puts the
        // line at 19.
        final int y = NatLayer.getStartYOfRowPosition(endYOffset) + NatLayer.getRowHeightByPosition(endYOffset) - 1;
        gc.drawLine(rectangle.x, y, endXOffset, y);
    }

    private void drawRowLines(final ILayer NatLayer, final GC gc, final Rectangle rectangle) {

        final int endXOffset = rectangle.x + rectangle.width;

        int endYOffset = NatLayer.getRowPositionByY(rectangle.y + rectangle.height);
        endYOffset = (endYOffset > 0 ? Math.min(NatLayer.getRowCount(), endYOffset) : NatLayer.getRowCount());

        // Horizontal lines
        int y = 0;
        int row = NatLayer.getRowPositionByY(rectangle.y);
        // Row lines use rowLineColor, not the configured grid color, so the odd-row swap above
        // takes effect here.
        gc.setForeground(rowLineColor);
        while (row < endYOffset) {

            y = NatLayer.getStartYOfRowPosition(row) + NatLayer.getRowHeightByPosition(row) - 1;
            gc.drawLine(rectangle.x, y, endXOffset, y);

            row++;
        }

        // This paints grid lines below the grid contents if the last row of
        // data is less than the grid height.
        if (rowHeight > 0) {
            endYOffset = rectangle.y + rectangle.height;
            // y continues from the last drawn line, or 0 when no rows were visited, in steps of
            // rowHeight until it reaches the clip bottom.
            while (y < endYOffset) {
                y += rowHeight;
                gc.drawLine(rectangle.x, y, endXOffset, y);
            }
        }
    }

    private void drawColumnLines(final ILayer NatLayer, final GC gc, final Rectangle rectangle) {
        final int endYOffset = rectangle.y + rectangle.height;
        int endXOffset = NatLayer.getColumnPositionByX(rectangle.x + rectangle.width);
        endXOffset = (endXOffset > 0 ? Math.min(NatLayer.getColumnCount(), endXOffset) : NatLayer.getColumnCount());

        // Vertical lines
        int col = NatLayer.getColumnPositionByX(rectangle.x);
        // Column lines always use the constructor's lineColor.
        gc.setForeground(this.lineColor);
        while ((col < endXOffset)) {
            // Zero-width columns are not skipped: a column at 100 with width 0 still gets a line
            // at x 99.
            final int x = NatLayer.getStartXOfColumnPosition(col) + NatLayer.getColumnWidthByPosition(col) - 1;
            gc.drawLine(x, rectangle.y, x, endYOffset);

            col++;
        }
    }

    /**
     * @return the default (and current) height of a row.
     */
    public int getDefaultRowHeight() {
        // This returns the DPI-converted value, which can differ from the one passed to the
        // setter.
        return rowHeight;
    }

    /**
     * Set the height to be used for all rows.
     *
     * @param rowHeight The height to set.
     */
    public void setDefaultRowHeight(final int rowHeight) {
        // GUIHelper scales the value by the vertical screen DPI, so the same argument can yield
        // different pixel heights on different displays.
        this.rowHeight = GUIHelper.convertVerticalPixelToDpi(rowHeight);
    }
}
