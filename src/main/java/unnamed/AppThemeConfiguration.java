/*
 * Sets the application's NatTable look by overwriting the inherited theme fields in the
 * constructor. Body and header text is left-aligned and padded. Even rows are white and odd rows
 * use the cached default background. Selection uses list-style colors, summary rows are bold and
 * right-aligned, and grid lines are drawn everywhere except the row header. getColumnHeaderBgColor
 * exposes the header background to other code.
 */
package unnamed;

import org.eclipse.nebula.widgets.nattable.group.painter.ColumnGroupHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.group.painter.RowGroupHeaderTextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.BackgroundPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.TextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.VerticalTextPainter;
import org.eclipse.nebula.widgets.nattable.painter.cell.decorator.PaddingDecorator;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.theme.DefaultNatTableThemeConfiguration;
import org.eclipse.nebula.widgets.nattable.ui.util.CellEdgeEnum;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;

public class AppThemeConfiguration extends DefaultNatTableThemeConfiguration {

    public AppThemeConfiguration() {
        this.defaultHAlign = HorizontalAlignmentEnum.LEFT;
        // Body cells paint their background once, then unwrapped text inset 5 pixels left and
        // right. The padding arguments are top, right, bottom and left, and the false flags keep
        // both the text painter and the decorator from painting a second background.
        this.defaultCellPainter = new BackgroundPainter(new PaddingDecorator(
                new TextPainter(false, false), 0, 5, 0, 5, false));
        this.cHeaderHAlign = HorizontalAlignmentEnum.LEFT;
        this.cHeaderFont = GUIHelper.DEFAULT_FONT;
        this.cHeaderBgColor = GUIHelper.COLOR_WHITE;
        // Unlike the body, the header painter has no BackgroundPainter wrapper. The four-argument
        // PaddingDecorator keeps its default background handling.
        this.cHeaderCellPainter = new PaddingDecorator(new TextPainter(), 0, 5, 0, 5);
        this.cHeaderSelectionFont = GUIHelper.DEFAULT_FONT;

        this.cHeaderSelectionCellPainter = new BackgroundPainter(new PaddingDecorator(
                new TextPainter(false, false), 0, 5, 0, 5, false));
        this.rHeaderFont = GUIHelper.DEFAULT_FONT;
        this.rHeaderSelectionFont = GUIHelper.DEFAULT_FONT;

        this.rHeaderSelectionCellPainter = new TextPainter();
        this.evenRowBgColor = GUIHelper.COLOR_WHITE;
        // Odd rows share ColorCache.defaultBackground() with the grid and zebra painters, so
        // stripes and blended row lines match.
        this.oddRowBgColor = ColorCache.defaultBackground();
        this.defaultSelectionBgColor = GUIHelper.COLOR_LIST_SELECTION;
        this.defaultSelectionFgColor = GUIHelper.COLOR_LIST_SELECTION_TEXT;
        this.defaultSelectionFont = GUIHelper.DEFAULT_FONT;
        // The selection anchor gets its own background and foreground, so it stands out from the
        // other selected cells.
        this.selectionAnchorSelectionBgColor = ColorCache.selectionBackground();
        this.selectionAnchorSelectionFgColor = ColorCache.defaultForeground();


        this.cGroupHeaderHAlign = HorizontalAlignmentEnum.CENTER;
        this.cGroupHeaderCellPainter = new ColumnGroupHeaderTextPainter();
        // Row group headers draw their text vertically with the group decoration on the bottom
        // edge and 2 pixels of spacing. The cell gets 2 pixels of padding at the bottom only.
        this.rGroupHeaderCellPainter = new BackgroundPainter(new PaddingDecorator(
                new RowGroupHeaderTextPainter(new VerticalTextPainter(false, false),
                                              CellEdgeEnum.BOTTOM, false, 2, true),
                0, 0, 2, 0, false));
        FontData fontData = GUIHelper.DEFAULT_FONT.getFontData()[0];

        //summary row will be bold
        fontData.setStyle(SWT.BOLD);
        // The same bold FontData feeds both summary fonts, so normal and selected summary rows
        // differ only in background color.
        this.summaryRowFont = GUIHelper.getFont(fontData);
        this.summaryRowHAlign = HorizontalAlignmentEnum.RIGHT;
        this.summaryRowBgColor = GUIHelper.COLOR_WIDGET_LIGHT_SHADOW;

        this.summaryRowSelectionFont = GUIHelper.getFont(fontData);
        this.summaryRowSelectionBgColor = GUIHelper.COLOR_WIDGET_DARK_SHADOW;

        // Grid lines are drawn in the corner, column header and body, but not in the row header.
        this.renderCornerGridLines = true;
        this.renderColumnHeaderGridLines = true;
        this.renderBodyGridLines = true;
        this.renderRowHeaderGridLines = false;
    }

    public Color getColumnHeaderBgColor() {
        return this.cHeaderBgColor;
    }

}
